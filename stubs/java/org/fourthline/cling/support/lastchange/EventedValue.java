// Stand-in for the UPnP library's evented state value (the renderer stand-in sends no events).
package org.fourthline.cling.support.lastchange;

public abstract class EventedValue<V> {
}
