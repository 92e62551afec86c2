/*
 * Byte-array form of Decoder; failures surface as DecoderException.
 */
package com.netease.game.common.util.base64;

public interface BinaryDecoder
  extends Decoder
{
  public abstract byte[] decode(byte[] bytes)
    throws DecoderException;
}
