/*
 * Where work is dispatched: an Executor that runs each task handed to it on its own thread or
 * pool. Instances are given one for blocking and one for background work.
 */
package dispatch;

import java.util.concurrent.Executor;

public interface DispatcherContext extends Executor {
}
