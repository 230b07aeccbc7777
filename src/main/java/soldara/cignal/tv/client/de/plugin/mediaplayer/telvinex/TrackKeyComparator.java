package soldara.cignal.tv.client.de.plugin.mediaplayer.telvinex;

import java.util.Comparator;

final class TrackKeyComparator implements Comparator {

    TrackKeyComparator(MediaPlayer player) {
    }

    /**
     * Only the part before the first underscore is used: "3_en" gives 3. A non-numeric prefix
     * throws NumberFormatException.
     */
    private static int parseTrackIndex(String key) {
      return Integer.valueOf(key.split("_")[0]);
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
      String lhsKey = (String) lhs;
      String rhsKey = (String) rhs;

      int i = parseTrackIndex(lhsKey);
      int j = parseTrackIndex(rhsKey);

      return (i - j);
    }

}
