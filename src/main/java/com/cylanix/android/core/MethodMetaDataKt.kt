/*
 * Finds the methods annotated with Subscribe on a subscriber and wraps each one as a callable with
 * its event type and thread choice. The list is cached under the key from eventIdentifier and
 * reused for any later subscriber with an equal key. For each method, getGenericType resolves a
 * generic class. The generic class is then kept only for parameters of type Any, where it replaces
 * the event class, or for subtypes of GenericBase.
 */
@file:JvmName("MethodMetaDataKt")

package com.cylanix.android.core

import java.lang.reflect.Method

internal fun Any.subscribedMethods(): List<MethodMetaData> {
  val type = this.eventIdentifier()

  val subscriber = this
  if (!Cache.clazzToMethods.containsKey(type)) {
    Cache.clazzToMethods[type] = subscriber
      .javaClass.methods
      .filter { it.isAnnotationPresent(Subscribe::class.java) }
      .map { method ->
        val subscribeAnnotation = method.getAnnotation(Subscribe::class.java)
        val parameters = method.parameterTypes
        method.isAccessible = true
        // Each annotated method is expected to take its event as its first parameter.
        var eventClass: Class<*> = parameters[0]
        var genericClass: Class<*>? = getGenericType(subscriber, eventClass, subscribeAnnotation, method)

        // A parameter of type Any with known generic information receives the generic type itself
        if (eventClass == Any::class.java && genericClass != null) {
          eventClass = genericClass
          genericClass = null
        } else if (!GenericBase::class.java.isAssignableFrom(eventClass)) {
          genericClass = null
        }

        MethodMetaData(
          { target, arg -> method.invoke(target, arg) },
          FDType(eventClass, genericClass),
          subscribeAnnotation.thread
        )
      }
  }

  return Cache.clazzToMethods[type]!!
}

fun getGenericType(subscriber: Any, eventClass: Class<*>, annotation: Subscribe, method: Method): Class<*>? {
  var genericClass: Class<*>? = null

  // A genericClass set on the annotation takes priority over anything the subscriber provides.
  if (annotation.genericClass != UndefinedGeneric::class) {
    genericClass = annotation.genericClass.java
  } else if (GenericBase::class.java.isAssignableFrom(eventClass) && subscriber is GenericBase) {
    genericClass = subscriber.clazz
  } else if (Any::class.java.isAssignableFrom(eventClass) && subscriber is GenericBase) {
    genericClass = subscriber.clazz
  } else if (GenericBase::class.java == eventClass) {
    throw IllegalArgumentException(
      "Trying to receive generic event on method " +
        "${method.name} but subscriber does not provide generic information"
    )
  }

  return genericClass
}

fun Any.eventIdentifier(): FDType {
  return if (this is GenericBase) {
    // Only one level is climbed: for C extends B extends GenericBase, the key uses B.
    val isDirectSubclass = this.javaClass.superclass == GenericBase::class.java
    val clazz = if (isDirectSubclass) {
      javaClass
    } else {
      javaClass.superclass
    }
    FDType(clazz, this.clazz)
  } else {
    FDType(this)
  }
}
