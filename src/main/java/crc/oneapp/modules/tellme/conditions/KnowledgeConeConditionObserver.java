package crc.oneapp.modules.tellme.conditions;

import android.location.Location;
import android.os.Handler;
import android.util.AttributeSet;

import crc.oneapp.apikit.CrcLogger;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Watches speed for one condition and fires its listener after the speed has stayed at or above
 * the threshold for timerDuration seconds.
 */
public class KnowledgeConeConditionObserver
{
	private static final String LOG_TAG = "KnowledgeConeConditionObserver";

	/** The angle of the KnowledgeCone. */
	private int m_angle;

	/** The radius of the KnowledgeCone. */
	private int m_radius;

	/** The speed at or above which the timer is started. */
	private float m_speedThreshold;

	/** The number of seconds the speed has to be held before the observer fires. */
	private int m_timerDuration;

	/** The trigger priority. */
	private int m_priority;

	/** Tells whether the observer has fired. */
	private boolean m_fired;

	/** Tells whether this is a metro-based condition. */
	private final boolean m_isMetro;

	/** The object for scheduling timer based tasks. */
	private final ScheduledThreadPoolExecutor m_executor;

	/** The listener that may registered for notifications from the observer. */
	private KnowledgeConeConditionObserverListener m_listener;

	/** The {@link ScheduledFuture} associated with the timer or {@code null} if no timer was started. */
	private ScheduledFuture m_timerFuture;

	/**
	 * Initializes a new instance of the {@link KnowledgeConeConditionObserver} class from the
	 * attributes of a condition element.
	 *
	 * @param attributeSet
	 *        the attribute set containing all of the data to instantiate entities with
	 */
	KnowledgeConeConditionObserver(AttributeSet attributeSet,
								   ScheduledThreadPoolExecutor executor,
								   Boolean isMetro,
								   KnowledgeConeConditionObserverListener listener)
	{
		m_executor = executor;
		m_listener = listener;
		m_isMetro = isMetro;

		// Attributes that are absent or have unknown names leave their field at zero, so a missing
		// speedThreshold makes any speed start the timer.
		final int attributeCount = attributeSet.getAttributeCount();

		for (int index = 0; index < attributeCount; index ++)
		{
			String attributeName = attributeSet.getAttributeName(index);

			if ("angle".equals(attributeName))
			{
				m_angle = attributeSet.getAttributeIntValue(index, 0);
			}
			else if ("radius".equals(attributeName))
			{
				m_radius = attributeSet.getAttributeIntValue(index, 0);
			}
			else if ("speedThreshold".equals(attributeName))
			{
				m_speedThreshold = attributeSet.getAttributeFloatValue(index, 0);
			}
			else if ("timerDuration".equals(attributeName))
			{
				m_timerDuration = attributeSet.getAttributeIntValue(index, 0);
			}
			else if ("priority".equals(attributeName))
			{
				m_priority = attributeSet.getAttributeIntValue(index, 0);
			}
		}
	}

	/**
	 * Sets the listener for the object to notify.
	 *
	 * @param listener
	 *        {@link KnowledgeConeConditionObserverListener} for callback notifications
	 */
	public	void setListener(KnowledgeConeConditionObserverListener listener)
	{
		m_listener = listener;
	}

	/**
	 * Returns the angle.
	 *
	 * @return the angle
	 */
	public	int getAngle()
	{
		return m_angle;
	}

	/**
	 * Returns the radius.
	 *
	 * @return the radius
	 */
	public	int getRadius()
	{
		return m_radius;
	}

	/**
	 * Returns the priority.
	 *
	 * @return the priority
	 */
	public	int getPriority()
	{
		return m_priority;
	}

	/**
	 * Tells whether this {@code KnowledgeConeConditionObserver} is based on conditions for a metro
	 * area or not.
	 *
	 * <p><b>Return Values</b></p>
	 * <ul>
	 * <li>{@code true} - this is based on metro conditions.</li>
	 * <li>{@code false} - this is based on rural conditions.</li>
	 * </ul>
	 *
	 * @return
	 *        {@code true}/{@code false} per above
	 */
	public boolean isMetroArea()
	{
		return m_isMetro;
	}

	/**
	 * Updates the {@code KnowledgeConeConditionObserver} with the current criteria.
	 *
	 * @param currentLocation
	 *        The current location.
	 */
	public void updateWithLocation(Location currentLocation)
	{
		// Once fired the condition will stay fired until the timer is stopped.
		if (m_fired)
		{
			return;
		}

		float speed = currentLocation.getSpeed();

		CrcLogger.LOG_INFO(LOG_TAG, "speed: " + speed);

		// A cancelled or finished future counts as not running, so a new timer may start once the
		// previous one ends without firing.
		boolean isTimerRunning = ((m_timerFuture != null) && (! m_timerFuture.isCancelled()) &&
								  (! m_timerFuture.isDone()));

		if (! isTimerRunning)
		{
			if (speed >= m_speedThreshold)
			{
				CrcLogger.LOG_INFO(LOG_TAG, "Our current speed (" + speed + ") meets or exceeds (" + m_speedThreshold
								   + "). Starting observer with priority " + m_priority);

				startTimer();
			}
		}
		else
		{
			// A reported speed of zero is ignored while the timer runs, so only a positive speed
			// below the threshold stops it.
			if ((speed < m_speedThreshold) && (speed > 0))
			{
				CrcLogger.LOG_INFO(LOG_TAG, "Our current speed (" + speed + ") dropped below (" + m_speedThreshold
								   + "). Stopping observer with priority " + m_priority);

				stopTimer();
			}
		}
	}

	@Override
	public	String toString()
	{
		final StringBuilder stringBuilder = new StringBuilder(128);

		stringBuilder.append(getClass().getName());
		stringBuilder.append(" angle:")
					 .append(m_angle);
		stringBuilder.append(" radius:")
					 .append(m_radius);
		stringBuilder.append(" speedThreshold:")
					 .append(m_speedThreshold);
		stringBuilder.append(" timerDuration:")
					 .append(m_timerDuration);
		stringBuilder.append(" priority:")
					 .append(m_priority);
		stringBuilder.append(" fired:")
					 .append(m_fired);

		return stringBuilder.toString();
	}

	private void startTimer()
	{
		// The Handler binds to the calling thread's Looper, so startTimer must be called on a
		// thread that has one; the listener is then called on that thread, not on the executor
		// thread.
		final Handler handler = new Handler();

		try
		{
			m_timerFuture = m_executor.schedule(
				new Runnable()
				{
					@Override
					public void run()
					{
						handler.post(
							new Runnable()
							{
								@Override
								public void run()
								{
									m_fired = true;

									if (m_listener != null)
									{
										m_listener.onKnowledgeConeObserverConditionsTriggered(KnowledgeConeConditionObserver.this);
									}
								}
							});
					}
				}, m_timerDuration * 1000, TimeUnit.MILLISECONDS);
		}
		catch (RejectedExecutionException exception)
		{
			CrcLogger.LOG_ERROR(LOG_TAG, "Unable to start time for Knowledge Cone Observer. Reason is " + exception.toString());
		}
	}

	public void stopTimer()
	{
		if (m_timerFuture != null)
		{
			m_timerFuture.cancel(true);
			// Clearing the fired flag lets updateWithLocation start a new timer on later updates.
			m_fired = false;
		}
	}
}
