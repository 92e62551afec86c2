/*
 * Byte-array form of Encoder; failures surface as EncoderException.
 */
package com.netease.game.common.util.base64;

public interface BinaryEncoder
  extends Encoder
{
  public abstract byte[] encode(byte[] bytes)
    throws EncoderException;
}
