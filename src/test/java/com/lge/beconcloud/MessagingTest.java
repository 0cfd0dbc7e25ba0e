/*
 * Delivers push messages by starting BeconcloudFirebaseMessagingService with a message intent,
 * then inspects the posted notification and the started job service. A message with data posts
 * notification 1, whose tap intent opens MainActivity carrying the URL and site id, and starts
 * CommonJobService. A message without data posts nothing and starts nothing.
 */
package com.lge.beconcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Push messages: the notification they post and the job they start. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void deliver(Intent message) {
        // Builds a new service for each message and runs create, then one start command with start
        // id 1.
        Robolectric.buildService(BeconcloudFirebaseMessagingService.class, message.putExtra("from", "sender")).create().startCommand(0, 1);
    }

    @Test
    public void messageWithDataPostsTheNotificationAndStartsTheJob() {
        deliver(new Intent().putExtra("title", "New notice").putExtra("body", "Read me")
                .putExtra("URL", "https://localhost:8443/notice/9").putExtra("ID_Site", "site-9"));

        // The notification is posted under id 1.
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("New notice", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Read me", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("https://localhost:8443/notice/9", opens.getStringExtra("URL"));
        // The message key is ID_Site, but the opening intent carries it as ID_SITE.
        assertEquals("site-9", opens.getStringExtra("ID_SITE"));

        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(CommonJobService.class.getName(), job.getComponent().getClassName());
        // The job is started with a fixed tag extra.
        assertEquals("beconcloud-job-tag", job.getStringExtra("tag"));
    }

    @Test
    public void messageWithoutUrlStillPostsTheNotification() {
        // A missing URL still posts the notification; the opening intent then has a null URL, so
        // MainActivity loads the server root.
        deliver(new Intent().putExtra("title", "New notice"));
        Notification notification = shadowOf(notifications).getNotification(1);
        assertNull(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("URL"));
    }

    @Test
    public void messageWithoutDataPostsNothing() {
        deliver(new Intent());
        // No notification and no started service.
        assertEquals(0, shadowOf(notifications).size());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void jobServiceFinishesItself() {
        ServiceController<CommonJobService> job = Robolectric.buildService(CommonJobService.class,
                new Intent().putExtra("tag", "beconcloud-job-tag")).create().startCommand(0, 1);
        // The job stops itself after handling its start command.
        assertTrue(shadowOf(job.get()).isStoppedBySelf());
    }
}
