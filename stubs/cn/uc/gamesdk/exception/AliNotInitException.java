package cn.uc.gamesdk.exception;

/** Stand-in for the UC game SDK: thrown when a call is made before a successful init. */
public class AliNotInitException extends Exception {
}
