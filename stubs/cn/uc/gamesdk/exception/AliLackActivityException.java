package cn.uc.gamesdk.exception;

/** Stand-in for the UC game SDK: thrown when a call is made without an activity. */
public class AliLackActivityException extends Exception {
}
