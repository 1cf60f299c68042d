/*
 * Creates the picture and video ad folders and then saves a one-byte marker under the first-run
 * key, which MainActivity.onCreate checks before running this task.
 */
package cn.org.bjca.sctelecom;

import cn.org.bjca.sctelecom.modules.io.FileUtils;
import cn.org.bjca.sctelecom.modules.db.OperatorRecords;

final class FirstRunInitTask
  implements Runnable
{
  final MainActivity activity;

  FirstRunInitTask(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    FileUtils.makeDirs(BjcaConfig.picAdPath);
    FileUtils.makeDirs(BjcaConfig.videoAdPath);
    OperatorRecords.getInstance(this.activity.activity).saveBytes("bjca_first_run", new byte[1]);
  }
}
