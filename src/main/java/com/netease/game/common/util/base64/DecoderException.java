/*
 * Checked exception with no message or cause of its own.
 */
package com.netease.game.common.util.base64;

public class DecoderException extends Exception {
}
