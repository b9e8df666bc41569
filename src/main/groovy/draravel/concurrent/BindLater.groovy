/*
 * A value bound once, later: set binds it, and get blocks until it is bound.
 */
package draravel.concurrent

import groovy.transform.CompileStatic

import java.util.concurrent.CompletableFuture

@CompileStatic
class BindLater<V> extends CompletableFuture<V> {
    void set (V value) { complete (value) }
}
