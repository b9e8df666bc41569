/*
 * A value bound once, later; get blocks until set binds it.
 */
package draravel.concurrent

import groovy.transform.CompileStatic

import java.util.concurrent.CompletableFuture

@CompileStatic
class BindLater<V> extends CompletableFuture<V> {
    void set (V value) { complete (value) }
}
