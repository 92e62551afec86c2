/*
 * Generic decoding contract over Object values; failures surface as DecoderException.
 */
package com.netease.game.common.util.base64;

public interface Decoder
{
  public abstract Object decode(Object object)
    throws DecoderException;
}
