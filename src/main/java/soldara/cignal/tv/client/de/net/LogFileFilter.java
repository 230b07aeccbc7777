/*
 * Filename filter that accepts only names ending in .txt; appendLog uses it to count its log
 * files.
 */
package soldara.cignal.tv.client.de.net;

import java.io.File;
import java.io.FilenameFilter;

final class LogFileFilter
  implements FilenameFilter
{
  @Override
  public final boolean accept(File dir, String name)
  {
    return name.endsWith(".txt");
  }
}
