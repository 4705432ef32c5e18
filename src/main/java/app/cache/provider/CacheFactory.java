package app.cache.provider;

import f.e.a.s;
import g.c.d_2;
import i.a.a;
import k.x;

public final class CacheFactory implements d_2<FidataRpc> {
  private final a<x> xProvider;
  private final a<s> sProvider;

  public CacheFactory(a<x> xProvider, a<s> sProvider) {
    this.xProvider = xProvider;
    this.sProvider = sProvider;
  }

  public static CacheFactory create(a<x> xProvider, a<s> sProvider) {
    return new CacheFactory(xProvider, sProvider);
  }

  public static FidataRpc newInstance(x x, s s) {
    return new FidataRpc(x, s);
  }

  @Override
  public FidataRpc get() {
    // Both providers are asked on every get(), so each call returns a new instance and nothing is
    // cached here.
    return newInstance(xProvider.get(), sProvider.get());
  }
}
