/*
 * Wraps another FutureEventBus and forwards each call to it only when every reference argument it
 * checks is non-null. A null argument is not passed on and nothing is thrown: it is reported to
 * the exception handler as a NullPointerException, and the parent is skipped. Methods that return
 * a value then give false or null. The two notNull helpers hold this shared check, and the
 * delayMillis value of the future posts is passed through unchecked.
 */
package com.cylanix.android.core;

import javax.annotation.Nullable;

/**
 * Event bus that delegates to a parent bus and drops null arguments.
 *
 * <p>Null arguments are not passed on; they are reported to the exception handler instead.</p>
 */
public class SwallowNullEventBus implements FutureEventBus {
  private final FutureEventBus parent;
  /**
   * Receives one NullPointerException for each call that is rejected because of a null argument.
   */
  private final InvocationExceptionHandler exceptionHandler;

  /**
   * Constructor for SwallowNullEventBus.
   *
   * @param parent a {@link com.cylanix.android.core.FutureEventBus} object
   * @param exceptionHandler a {@link com.cylanix.android.core.InvocationExceptionHandler} object
   */
  public SwallowNullEventBus(FutureEventBus parent, InvocationExceptionHandler exceptionHandler) {
    this.parent = parent;
    this.exceptionHandler = exceptionHandler;
  }

  /** {@inheritDoc} */
  @Override public void register(@Nullable Object eventReceiver) {
    if (notNull(eventReceiver)) {
      parent.register(eventReceiver);
    }
  }

  /** {@inheritDoc} */
  @Override public void registerSticky(@Nullable Object eventReceiver) {
    if (notNull(eventReceiver)) {
      parent.registerSticky(eventReceiver);
    }
  }

  /** {@inheritDoc} */
  @Override public void unregister(@Nullable Object eventReceiver) {
    if (notNull(eventReceiver)) {
      parent.unregister(eventReceiver);
    }
  }

  /** {@inheritDoc} */
  @Override public boolean isRegistered(@Nullable Object eventReceiver) {
    if (notNull(eventReceiver)) {
      return parent.isRegistered(eventReceiver);
    }
    // A null receiver is reported as not registered, after the handler has already been told about
    // the null.
    return false;
  }

  /** {@inheritDoc} */
  @Override public void post(@Nullable Object event) {
    if (notNull(event)) {
      parent.post(event);
    }
  }

  /** {@inheritDoc} */
  @Override public void postSticky(@Nullable Object event) {
    if (notNull(event)) {
      parent.postSticky(event);
    }
  }

  /** {@inheritDoc} */
  @Nullable @Override public <T> T getStickyEvent(@Nullable Class<T> eventType) {
    if (notNull(eventType)) {
      return parent.getStickyEvent(eventType);
    }
    // A null type gives no sticky event instead of an exception.
    return null;
  }

  /** {@inheritDoc} */
  @Override public void removeStickyEvent(@Nullable Class<?> eventType) {
    if (notNull(eventType)) {
      parent.removeStickyEvent(eventType);
    }
  }

  /** {@inheritDoc} */
  @Nullable @Override public FuturePost postFuture(@Nullable Object event, long delayMillis) {
    if (notNull(event)) {
      return parent.postFuture(event, delayMillis);
    }
    // No FuturePost is made for a null event, so a caller must check the result for null before
    // using it; passing that null to cancelFuture is only reported again.
    return null;
  }

  /** {@inheritDoc} */
  @Nullable @Override
  public FuturePost postFutureSticky(@Nullable Object event, long delayMillis) {
    if (notNull(event)) {
      return parent.postFutureSticky(event, delayMillis);
    }
    return null;
  }

  /** {@inheritDoc} */
  @Override public void postUnique(@Nullable Object event, @Nullable String uniqueId) {
    // Both event and uniqueId must be non-null. For example, postUnique(event, null) is reported
    // with a message that names both arguments, and nothing is posted.
    if (notNull(event, uniqueId)) {
      parent.postUnique(event, uniqueId);
    }
  }

  /** {@inheritDoc} */
  @Nullable @Override
  public FuturePost postFutureUnique(@Nullable Object event, long delayMillis,
      @Nullable String uniqueId) {
    if (notNull(event, uniqueId)) {
      return parent.postFutureUnique(event, delayMillis, uniqueId);
    }
    return null;
  }

  /** {@inheritDoc} */
  @Override public void cancelFuture(@Nullable String uniqueId) {
    if (notNull(uniqueId)) {
      parent.cancelFuture(uniqueId);
    }
  }

  /** {@inheritDoc} */
  @Override public void cancelFuture(@Nullable FuturePost futurePost) {
    if (notNull(futurePost)) {
      parent.cancelFuture(futurePost);
    }
  }

  /**
   * Returns true when arg is present. Otherwise it hands a new NullPointerException to the handler
   * instead of throwing it and returns false, so the caller skips the parent call.
   */
  private boolean notNull(Object arg) {
    if (arg == null) {
      exceptionHandler.handle(new NullPointerException("Unexpected null on event bus!"));
      return false;
    }
    return true;
  }

  /**
   * Used by the two unique posts. The message joins both values by string concatenation, so a null
   * prints as "null" and a non-null value prints through its toString.
   */
  private boolean notNull(Object arg0, Object arg1) {
    if (arg0 == null || arg1 == null) {
      exceptionHandler.handle(
          new NullPointerException("Unexpected null on event bus! Args: " + arg0 + ", " + arg1));
      return false;
    }
    return true;
  }
}
