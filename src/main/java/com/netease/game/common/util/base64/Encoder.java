/*
 * Generic encoding contract over Object values; failures surface as EncoderException.
 */
package com.netease.game.common.util.base64;

public interface Encoder
{
  public abstract Object encode(Object object)
    throws EncoderException;
}
