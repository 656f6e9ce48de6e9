package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.utils.executor.TaskCallback;

final class LogonImageCallback
  implements TaskCallback
{
  /**
   * Holds its AdSync owner. No callback methods are declared here.
   */
  final AdSync owner;

  LogonImageCallback(AdSync contactSync)
  {
    this.owner = contactSync;
  }
}
