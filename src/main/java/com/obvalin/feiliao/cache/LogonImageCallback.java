package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.utils.executor.TaskCallback;

final class LogonImageCallback
  implements TaskCallback
{
  /**
   * Holds its ContactSync owner. No callback methods are declared here.
   */
  final ContactSync owner;

  LogonImageCallback(ContactSync contactSync)
  {
    this.owner = contactSync;
  }
}
