/*
 * Event bus keyed by EventInfo identity, since EventInfo keeps Object's equals and hashCode.
 * notifyObservers copies the event's observer list under the lock, then calls each observer
 * outside it. This lets an observer add observers or notify again without deadlocking. A Throwable
 * from one observer is logged, and the remaining observers still run.
 */
package com.baidu.pass.gid.service;

import com.baidu.pass.gid.event.EventInfo;
import com.baidu.pass.ndid.base.utils.Logger;

import java.util.ArrayList;

public class Observable {

	private final MultiMap<EventInfo, Observer> observers = new MultiMap<EventInfo, Observer>(12);

	public synchronized void addObserver(EventInfo eventName,
			Observer observer) {
		observers.put(eventName, observer);
	}

	public void notifyObservers(Object source, EventInfo event,
			Object... args) {
		Logger.verbose("Observable", event);
		Observer[] oa = null;
		synchronized (this) {
			ArrayList<Observer> eventObservers = observers.get(event);
			if (eventObservers == null) {
				return;
			}
			oa = new Observer[eventObservers.size()];
			eventObservers.toArray(oa);

		}

		if (oa != null) {
			for (Observer o : oa) {
				try {
					if (o == null) {
						continue;
					}
					o.onNotify(source, event, args);
				} catch (Throwable e) {
					Logger.debug("Observable",
							e.getMessage(), e);
				}
			}
		}
	}

	public void notifyObservers(EventInfo event, Object... args) {
		notifyObservers(null, event, args);
	}
}
