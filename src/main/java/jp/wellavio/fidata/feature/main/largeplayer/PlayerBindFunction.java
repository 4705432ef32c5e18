/*
 * Holds a VolumeSettings object and a LargePlayerViewModel, and passes both, with each value given
 * to apply, to a static helper.
 */
package jp.wellavio.fidata.feature.main.largeplayer;

import io.reactivex.functions.Function;

import app.core.Option;

// Applies the received value to the volume settings and emits those settings.
public final class PlayerBindFunction implements Function {
  public final LargePlayerController.VolumeSettings $target;
  public final LargePlayerViewModel $controller;
  public PlayerBindFunction(LargePlayerController.VolumeSettings $target,
      LargePlayerViewModel $controller) {
    this.$target = $target;
    this.$controller = $controller;
  }
  

  @Override
  public final Object apply(Object param) {
    LargePlayerController.VolumeSettings target = this.$target;
    // The incoming value must be an Option; any other type throws ClassCastException here.
    LargePlayerViewModel.VolumeSettingsSource.applyDimmerOfDeviceStatic(target, this.$controller, (Option) param) ;
    // Every call returns the same held instance, not a new object.
    return target ;
  }
}
