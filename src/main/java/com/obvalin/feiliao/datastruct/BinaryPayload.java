/*
 * Holds a kind code and a byte array set by the caller; getData returns the very array passed to
 * setData, not a copy.
 */
package com.obvalin.feiliao.datastruct;

import java.io.FileDescriptor;

public final class BinaryPayload
{
  private FileDescriptor fd = null;
  private int kind;
  private byte[] data = null;

  public void setKind(int kind)
  {
    this.kind = kind;
  }

  public void setData(byte[] data)
  {
    this.data = data;
  }

  public byte[] getData()
  {
    return this.data;
  }
}
