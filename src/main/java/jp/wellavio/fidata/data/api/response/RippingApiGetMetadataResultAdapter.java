package jp.wellavio.fidata.data.api.response;

import f.e.a.h_2;
import f.e.a.l_2;
import f.e.a.p_2;
import f.e.a.s;
import f.e.a.v;
import java.util.List;
import o.a.a.a;
import o.a.a.b;

/**
 * Reads and writes ripping metadata. Only tracktotal and tracks are required. album, albumartist,
 * genre, disctotal and discnumber may be missing or null.
 */
public final class RippingApiGetMetadataResultAdapter extends b<MetadataResult> {
  private static final String REQUIRED_PROPERTY_messages = "album";
  private static final String REQUIRED_PROPERTY_messages_1 = "albumartist";
  private static final String REQUIRED_PROPERTY_messages_2 = "genre";
  private static final String REQUIRED_PROPERTY_messages_3 = "tracktotal";
  private static final String REQUIRED_PROPERTY_messages_4 = "disctotal";
  private static final String REQUIRED_PROPERTY_messages_5 = "discnumber";
  private static final String REQUIRED_PROPERTY_messages_6 = "tracks";

  private static final l_2.b KEYS = l_2.b.a(
    REQUIRED_PROPERTY_messages,
    REQUIRED_PROPERTY_messages_1,
    REQUIRED_PROPERTY_messages_2,
    REQUIRED_PROPERTY_messages_3,
    REQUIRED_PROPERTY_messages_4,
    REQUIRED_PROPERTY_messages_5,
    REQUIRED_PROPERTY_messages_6
  );

  private final h_2<List<MetadataTrack>> listOfMetadataTrackAdapter;

  public RippingApiGetMetadataResultAdapter(s moshi) {
    super("KotshiJsonAdapter(FidataRippingApiGetMetadataResult)");
    // The track list adapter is obtained once here and reused by every read and write.
    this.listOfMetadataTrackAdapter = moshi.b(v.q(List.class, MetadataTrack.class));
  }

  @Override
  public MetadataResult b(l_2 reader) {
    if (reader.l0() == l_2.c_2.NULL) return reader.i0();

    reader.b();

    String local_album = null;
    String local_albumartist = null;
    String local_genre = null;
    int local_tracktotal = 0;
    // These are boxed so that a missing disctotal or discnumber stays null instead of becoming 0.
    Integer local_disctotal = null;
    Integer local_discnumber = null;
    List<MetadataTrack> local_tracks = null;
    // tracktotal is a primitive, so this flag is the only way to tell a missing value from 0.
    boolean isPresent$tracktotal = false;

    while (reader.z()) {
      switch (reader.p0(KEYS)) {
        case 0: {
          if (reader.l0() != l_2.c_2.NULL) {
            local_album = reader.j0();
          } else reader.i0();
          break;
        }

        case 1: {
          if (reader.l0() != l_2.c_2.NULL) {
            local_albumartist = reader.j0();
          } else reader.i0();
          break;
        }

        case 2: {
          if (reader.l0() != l_2.c_2.NULL) {
            local_genre = reader.j0();
          } else reader.i0();
          break;
        }

        case 3: {
          if (reader.l0() != l_2.c_2.NULL) {
            local_tracktotal = reader.V();
            isPresent$tracktotal = true;
          } else reader.i0();
          break;
        }

        case 4: {
          if (reader.l0() != l_2.c_2.NULL) {
            local_disctotal = reader.V();
          } else reader.i0();
          break;
        }

        case 5: {
          if (reader.l0() != l_2.c_2.NULL) {
            local_discnumber = reader.V();
          } else reader.i0();
          break;
        }

        case 6: {
          // Whatever listOfMetadataTrackAdapter returns is stored with no null check here. A null
          // result fails the tracks check after the loop.
          local_tracks = listOfMetadataTrackAdapter.b(reader);
          break;
        }

        case -1: {
          reader.h0();
          reader.t0();
          break;
        }
      }
    }

    reader.r();

    StringBuilder message = null;
    // Both checks run before the throw, so a response missing tracktotal and tracks passes both
    // names to a.a.
    if (!isPresent$tracktotal) {
      message = a.a(message, REQUIRED_PROPERTY_messages_3);
    }
    if (local_tracks == null) {
      message = a.a(message, REQUIRED_PROPERTY_messages_6);
    }

    if (message != null) throw new NullPointerException(message.toString());

    @SuppressWarnings("unchecked")
    MetadataResult result = new MetadataResult(local_album, local_albumartist, local_genre, local_tracktotal, local_disctotal, local_discnumber, local_tracks);
    return result;
  }

  @Override
  public void i(p_2 writer, MetadataResult value) {
    if (value == null) {
      writer.H();
      return;
    }

    // Every key is written in KEYS order, including the optional ones.
    writer.b();
    writer.B(REQUIRED_PROPERTY_messages);
    writer.o0(value.getAlbum());

    writer.B(REQUIRED_PROPERTY_messages_1);
    writer.o0(value.getAlbumartist());

    writer.B(REQUIRED_PROPERTY_messages_2);
    writer.o0(value.getGenre());

    writer.B(REQUIRED_PROPERTY_messages_3);
    writer.m0(value.getTracktotal());

    writer.B(REQUIRED_PROPERTY_messages_4);
    writer.n0(value.getDisctotal());

    writer.B(REQUIRED_PROPERTY_messages_5);
    writer.n0(value.getDiscnumber());

    writer.B(REQUIRED_PROPERTY_messages_6);
    listOfMetadataTrackAdapter.i(writer, value.getTracks());
    writer.r();
  }
}
