package jp.wellavio.fidata.data.api.response;

import f.e.a.l_2;
import f.e.a.p_2;
import o.a.a.a;
import o.a.a.b;

/**
 * Reads and writes one track. tracknumber and duration are required, while title, artist and genre
 * may be missing or null.
 */
public final class RippingApiGetMetadataResultTrackAdapter extends b<MetadataTrack> {
  private static final String REQUIRED_PROPERTY_messages = "title";
  private static final String REQUIRED_PROPERTY_messages_1 = "artist";
  private static final String REQUIRED_PROPERTY_messages_2 = "tracknumber";
  private static final String REQUIRED_PROPERTY_messages_3 = "genre";
  private static final String REQUIRED_PROPERTY_messages_4 = "duration";

  private static final l_2.b KEYS = l_2.b.a(
    REQUIRED_PROPERTY_messages,
    REQUIRED_PROPERTY_messages_1,
    REQUIRED_PROPERTY_messages_2,
    REQUIRED_PROPERTY_messages_3,
    REQUIRED_PROPERTY_messages_4
  );

  public RippingApiGetMetadataResultTrackAdapter() {
    super("KotshiJsonAdapter(FidataRippingApiGetMetadataResultTrack)");
  }

  @Override
  public MetadataTrack b(l_2 reader) {
    if (reader.l0() == l_2.c_2.NULL) return reader.i0();

    reader.b();

    String local_title = null;
    String local_artist = null;
    int local_tracknumber = 0;
    String local_genre = null;
    boolean isPresent$tracknumber = false;
    // duration is kept as a string. Only its absence is checked, not its content.
    String local_duration = null;

    while (reader.z()) {
      switch (reader.p0(KEYS)) {
        case 0: {
          if (reader.l0() != l_2.c_2.NULL) {
            local_title = reader.j0();
          } else reader.i0();
          break;
        }

        case 1: {
          if (reader.l0() != l_2.c_2.NULL) {
            local_artist = reader.j0();
          } else reader.i0();
          break;
        }

        case 2: {
          // A null tracknumber counts as missing, because isPresent$tracknumber is set only for a
          // non-null value.
          if (reader.l0() != l_2.c_2.NULL) {
            local_tracknumber = reader.V();
            isPresent$tracknumber = true;
          } else reader.i0();
          break;
        }

        case 3: {
          if (reader.l0() != l_2.c_2.NULL) {
            local_genre = reader.j0();
          } else reader.i0();
          break;
        }

        case 4: {
          if (reader.l0() != l_2.c_2.NULL) {
            local_duration = reader.j0();
          } else reader.i0();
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
    // Missing names are passed in field order, tracknumber before duration, whatever order the
    // keys had in the input.
    if (!isPresent$tracknumber) {
      message = a.a(message, REQUIRED_PROPERTY_messages_2);
    }
    if (local_duration == null) {
      message = a.a(message, REQUIRED_PROPERTY_messages_4);
    }

    if (message != null) throw new NullPointerException(message.toString());

    @SuppressWarnings("unchecked")
    MetadataTrack result = new MetadataTrack(local_title, local_artist, local_tracknumber, local_genre, local_duration);
    return result;
  }

  @Override
  public void i(p_2 writer, MetadataTrack value) {
    if (value == null) {
      writer.H();
      return;
    }

    // All five keys are always written, in KEYS order, optional ones included.
    writer.b();
    writer.B(REQUIRED_PROPERTY_messages);
    writer.o0(value.getTitle());

    writer.B(REQUIRED_PROPERTY_messages_1);
    writer.o0(value.getArtist());

    writer.B(REQUIRED_PROPERTY_messages_2);
    writer.m0(value.getTracknumber());

    writer.B(REQUIRED_PROPERTY_messages_3);
    writer.o0(value.getGenre());

    writer.B(REQUIRED_PROPERTY_messages_4);
    writer.o0(value.getDuration());
    writer.r();
  }
}
