/*
 * Orders track keys by the integer before the first underscore, so "3_en" sorts before "10_de" (3
 * - 10 = -7), unlike plain string order.
 */
package soldara.cignal.tv.client.de.plugin.mediaplayer.telvinex;

import java.util.Comparator;

final class TrackKeyComparator implements Comparator<String> {

    TrackKeyComparator(MediaPlayer player) {
    }

    private static int parseTrackIndex(String key) {
      // A key whose prefix is not a number throws NumberFormatException.
      return Integer.valueOf(key.split("_")[0]);
    }

    @Override
    public final int compare(String lhsKey, String rhsKey) {
      int i = parseTrackIndex(lhsKey);
      int j = parseTrackIndex(rhsKey);

      return (i - j);
    }

}
