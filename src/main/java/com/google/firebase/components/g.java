/*
 * Routes events to handlers registered per event class, each with its own executor. Events
 * published before a() is called are held in a queue. a() replays them once, and after that
 * publish delivers straight away. Registration changes and the queue check run under the instance
 * lock, while delivery runs outside it.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.t;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class g implements Publisher, Subscriber {
   private final Executor c;
   /**
    * Maps each event class to its handlers and their executors. The inner maps are concurrent, so
    * publish can walk them outside the lock while subscribe or unsubscribe change them.
    */
   private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> a = new HashMap();
   // events published before a() is called are queued here; null once they have been replayed
   private Queue<Event<?>> b = new ArrayDeque();

   g(Executor executor) {
      this.c = executor;
   }

   /**
    * Looks up the exact event type, so a handler registered for a supertype gets nothing. The
    * result is the live entry view, not a copy.
    */
   private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> a(Event<?> event) {
      Map<EventHandler<Object>, Executor> handlers = this.a.get(event.getType());
      if (handlers == null) {
         return Collections.emptySet();
      }
      return handlers.entrySet();
   }

   // delivers one event to one handler; run on the handler's executor
   static void access$1800(Map.Entry entry, Event event) {
      ((EventHandler) entry.getKey()).handle(event);
   }

   /**
    * Swaps the queue for null under the lock and replays it outside, so the replayed publish calls
    * deliver directly. A second call finds null and does nothing. Events published during the
    * replay can be delivered before queued ones.
    */
   final void a() {
      Queue<Event<?>> queued;
      synchronized (this) {
         if (this.b != null) {
            queued = this.b;
            this.b = null;
         } else {
            queued = null;
         }
      }

      if (queued != null) {
         for (Event<?> event : queued) {
            this.publish(event);
         }
      }
   }

   @Override
   public void publish(Event<?> event) {
      t.a(event);
      synchronized (this) {
         if (this.b != null) {
            this.b.add(event);
            return;
         }
      }

      for (Map.Entry<EventHandler<Object>, Executor> entry : this.a(event)) {
         // Each handler is dispatched through the executor it was registered with.
         entry.getValue().execute(h.a(entry, event));
      }
   }

   @Override
   public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
      // Uses the executor given to the constructor.
      this.subscribe(type, this.c, handler);
   }

   @Override
   public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
      t.a(type);
      t.a(handler);
      t.a(executor);
      // The inner map is created on the first subscription to a type. Subscribing the same handler
      // again replaces its executor.
      if (!this.a.containsKey(type)) {
         this.a.put(type, new ConcurrentHashMap());
      }

      ((Map) this.a.get(type)).put(handler, executor);
   }

   @Override
   public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
      t.a(type);
      t.a(handler);
      if (!this.a.containsKey(type)) {
         return;
      }

      ConcurrentHashMap<EventHandler<Object>, Executor> handlers = this.a.get(type);
      handlers.remove(handler);

      // Removing an emptied map keeps a(Event) returning the empty set for types that have no
      // handlers.
      if (handlers.isEmpty()) {
         this.a.remove(type);
      }
   }
}
