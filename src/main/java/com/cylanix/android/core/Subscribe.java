package com.cylanix.android.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method as an event handler on the event bus.
 *
 * <p>This annotation class is used to annotate event handler methods in a class.</p>
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscribe {
  /**
   * The thread the handler method is invoked on.
   *
   * @return thread type, {@link ThreadType#Current} by default
   */
  ThreadType thread() default ThreadType.Current;

  /**
   * The type argument of a generic event parameter.
   *
   * @return generic class, {@link UndefinedGeneric} by default
   */
  Class genericClass() default UndefinedGeneric.class;
}
