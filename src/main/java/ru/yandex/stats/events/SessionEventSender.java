/*
 * Holds a session controller, a stats sink and an executor in public fields and starts not ready;
 * the constructor also runs the session initializer before it stores the executor.
 */
package ru.yandex.stats.events;

import java.util.concurrent.ExecutorService;
import ru.yandex.common.session.SessionController;
import ru.yandex.common.session.Sessions;

public final class SessionEventSender {
   public StatsSink listener;
   public SessionController session;
   public boolean ready;
   public ExecutorService executor;

   public SessionEventSender(SessionController session, StatsSink listener, ExecutorService executor) {
      this.listener = listener;
      this.session = session;
      this.ready = false;
      Sessions.Initializer.initialize();
      this.executor = executor;
   }
}
