package net.renvevan.android.libs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A piece of work run on the context (main) thread or on a new worker thread.
 */
public abstract class Task
{
	public abstract void onTask(Task.Status o_status) throws Throwable;

	/**
	 * Whatever can run tasks for a context: activities, services and their Scope.
	 */
	public interface Provider
	{
		Context Context();
		Controller NewContextTask(Task i_task);
		Controller NewThreadTask(Task i_task);
	}

	/**
	 * What a running task knows: its context, its provider and whether it may go on.
	 */
	public static class Status
	{
		private final Provider m_scope;
		private final Controller m_controller;

		Status(Provider i_scope, Controller i_controller)
		{
			m_scope = i_scope;
			m_controller = i_controller;
		}

		public Context Context()
		{
			return m_scope.Context();
		}

		public Provider Scope()
		{
			return m_scope;
		}

		public Controller NewContextTask(Task i_task)
		{
			return m_scope.NewContextTask(i_task);
		}

		/**
		 * False once the task was cancelled.
		 */
		public boolean Continue()
		{
			return m_controller == null || !m_controller.m_cancelled;
		}

		/**
		 * A short pause for polling loops.
		 */
		public static void Sleep()
		{
			try {
				Thread.sleep(20);
			} catch( InterruptedException e ) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Starts and cancels one task. Context tasks are posted to the main looper, thread tasks run
	 * on a new thread.
	 */
	public static final class Controller
	{
		private final Scope m_scope;
		private final Task m_task;
		private final boolean m_thread;
		private volatile boolean m_cancelled;
		private Runnable m_runnable;

		Controller(Scope i_scope, Task i_task, boolean i_thread)
		{
			m_scope = i_scope;
			m_task = i_task;
			m_thread = i_thread;
		}

		private void m_run()
		{
			if( m_cancelled ) return;
			try {
				m_task.onTask(new Status(m_scope, this));
			} catch( Throwable e ) {
				Log.e("Task", "task error", e);
			}
		}

		private Runnable m_counted()
		{
			m_scope.m_begin();
			return new Runnable() {
				public void run() {
					try {
						m_run();
					} finally {
						m_scope.m_end();
					}
				}
			};
		}

		public Controller Async()
		{
			final Runnable r = m_counted();
			if( m_thread ) new Thread(r).start();
			else m_scope.m_handler.post(r);
			return this;
		}

		/**
		 * Runs the task and returns when it has finished. A context task called from the main
		 * thread runs at once; from another thread it waits for the main looper to run it.
		 */
		public Controller Wait()
		{
			if( m_thread || Looper.myLooper() == Looper.getMainLooper() ){
				m_run();
				return this;
			}
			final CountDownLatch l = new CountDownLatch(1);
			final Runnable r = m_counted();
			m_scope.m_handler.post(new Runnable() {
				public void run() {
					try {
						r.run();
					} finally {
						l.countDown();
					}
				}
			});
			try {
				l.await();
			} catch( InterruptedException e ) {
				Thread.currentThread().interrupt();
			}
			return this;
		}

		public Controller DelayTimer(long i_msec)
		{
			m_runnable = m_counted();
			m_scope.m_handler.postDelayed(m_runnable, i_msec);
			return this;
		}

		/**
		 * Runs the task every i_msec, the first time after i_msec, until Cancel.
		 */
		public Controller RepeatTimer(final long i_msec)
		{
			m_runnable = new Runnable() {
				public void run() {
					if( m_cancelled ) return;
					m_run();
					m_scope.m_handler.postDelayed(this, i_msec);
				}
			};
			m_scope.m_handler.postDelayed(m_runnable, i_msec);
			return this;
		}

		public void Cancel()
		{
			m_cancelled = true;
			if( m_runnable != null ) m_scope.m_handler.removeCallbacks(m_runnable);
		}
	}

	/**
	 * The provider for one context. onIdle runs on the main thread when no started task is left.
	 */
	public static class Scope
	implements Provider
	{
		private final Context m_context;
		final Handler m_handler = new Handler(Looper.getMainLooper());
		private int m_running;

		public Scope(Context i_context)
		{
			m_context = i_context;
		}

		public Context Context()
		{
			return m_context;
		}

		public Controller NewContextTask(Task i_task)
		{
			return new Controller(this, i_task, false);
		}

		public Controller NewThreadTask(Task i_task)
		{
			return new Controller(this, i_task, true);
		}

		synchronized void m_begin()
		{
			m_running++;
		}

		void m_end()
		{
			synchronized( this ) {
				if( --m_running != 0 ) return;
			}
			m_handler.post(new Runnable() {
				public void run() {
					synchronized( Scope.this ) {
						if( m_running != 0 ) return;
					}
					onIdle();
				}
			});
		}

		protected void onIdle() {}
	}

	/**
	 * Lets one flow in at a time.
	 */
	public static final class UniqueFlow
	{
		private final ReentrantLock m_lock = new ReentrantLock();

		public void Enter()
		{
			m_lock.lock();
		}

		public void Leave()
		{
			m_lock.unlock();
		}

		/**
		 * Runs the task inside the flow and returns what it threw, or null.
		 */
		public Throwable Task(Task i_task)
		{
			Enter();
			try {
				i_task.onTask(new Status(null, null));
				return null;
			} catch( Throwable e ) {
				return e;
			} finally {
				Leave();
			}
		}
	}
}
