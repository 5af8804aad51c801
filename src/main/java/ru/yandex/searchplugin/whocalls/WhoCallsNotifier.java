/*
 * Builds and posts the library's notifications on one shared channel. On Android O and later the
 * channel is created or updated both at construction and before each missed-call notification.
 * createNotification returns a builder without posting it, while showNotification posts a
 * missed-call notification itself, opening WhoCallsActivity for that number above its parent
 * activities in a fresh task. Missed-call notifications are tagged by normalized number under one
 * fixed id, so a newer one for the same number replaces the older, and each post reports that id
 * to the analytics listener.
 */
package ru.yandex.searchplugin.whocalls;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat.BigTextStyle;
import androidx.core.app.NotificationCompat.Builder;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.yandex.android.listeners.ContextualIdListener;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.search.Notifier;
import ru.yandex.searchplugin.whocalls.calls.WhoCallsActivity;

public final class WhoCallsNotifier implements Notifier {
    private final Context context;
    private final NotificationManager notificationManager;
    private final ContextualIdListener metricaConfig;
    private final WhoCallsSettings settings;

    public WhoCallsNotifier(Context context, ContextualIdListener metricaConfig, WhoCallsSettings settings) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.metricaConfig = metricaConfig;
        this.settings = settings;
        // Channels exist only from API 26; on older versions the channel id given to the builder
        // is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ensureChannel(context, notificationManager);
        }
    }

    @NonNull
    private Builder createChannelBuilder(boolean enableLights) {
        Builder builder = new Builder(context, "WHOCALLS_CHANNEL_ID")
                .setSmallIcon(android.R.drawable.sym_call_missed)
                .setAutoCancel(true);
        // The accent color is set only when lights are off; with lights on the system default
        // color is kept.
        if (!enableLights) {
            int color = ContextCompat.getColor(context, R.color.whocalls_notification_icon_color);
            builder.setColor(color);
        }
        return builder;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void ensureChannel(Context context, NotificationManager notificationManager) {
        NotificationChannel channel;
        // An existing channel is fetched and only its name refreshed to the current string
        // resource, so a locale change renames it; a new channel starts at low importance.
        channel = notificationManager.getNotificationChannel("WHOCALLS_CHANNEL_ID");
        String channelName = context.getString(R.string.whocalls_notification_channel_name);
        if (channel == null) {
            channel = new NotificationChannel(
                    "WHOCALLS_CHANNEL_ID", channelName, NotificationManager.IMPORTANCE_LOW);
        } else {
            channel.setName(channelName);
        }
        // Applied to new and existing channels alike before registering, which creates the channel
        // or updates the one with the same id.
        channel.setShowBadge(false);
        notificationManager.createNotificationChannel(channel);
    }

    @Override
    public Builder createNotification(String header, String text, boolean enableLights) {
        Builder builder = createChannelBuilder(enableLights)
                .setContentTitle(header)
                .setContentText(text)
                .setStyle(new BigTextStyle().bigText(text));
            // Request code 0 with an intent naming only the app package, so every notification
            // built here shares one PendingIntent and FLAG_UPDATE_CURRENT overwrites it;
            // FLAG_IMMUTABLE stops holders from altering the intent.
            builder.setContentIntent(PendingIntent.getActivity(
                    context,
                    0,
                    new Intent().setPackage(context.getPackageName()),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // All notifications built by this method share one group, unlike missed-call
            // notifications, which are grouped per number.
            builder.setGroup("WHOCALLS_GROUP");
        return builder;
    }

    @Override
    public void showNotification(String formattedNumber, PhoneNumber phoneNumber, boolean enableLights) {
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        // Adds the activities declared as parents of WhoCallsActivity so Back from it walks up to
        // them.
        taskStackBuilder = taskStackBuilder.addParentStack(
                new ComponentName(context, WhoCallsActivity.class));
        // The tel: data makes intents for different numbers distinct, and the extras carry the
        // number and mark that the screen was opened from the notification.
        Intent intent = new Intent(context, WhoCallsActivity.class)
                .setData(Uri.parse("tel:" + phoneNumber.getNormalized()))
                .putExtra("whocalls_call_key", phoneNumber)
                .putExtra("whocalls_start_from_notification_bar", true)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Add the parent stack of the target activity before the intent itself
        ComponentName component = intent.getComponent();
        // The intent is explicit, so its component is already set and resolveActivity is only a
        // fallback.
        if (component == null) {
            component = intent.resolveActivity(context.getPackageManager());
        }
        // Parents are added here only if none were added above, so the parent chain never appears
        // twice.
        if (component != null && taskStackBuilder.getIntentCount() == 0) {
            taskStackBuilder.addParentStack(component);
        }
        taskStackBuilder.addNextIntent(intent);
        // Keying the request code on the number gives one PendingIntent per number; with
        // FLAG_UPDATE_CURRENT a repeat for the same number replaces the earlier one's extras.
        int requestCode = phoneNumber.hashCode();
        if (taskStackBuilder.getIntentCount() == 0) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
        }
        Intent[] intents = taskStackBuilder.getIntents();
        // Only the root intent gets these flags: the existing task is cleared and rebuilt from the
        // parent stack, and leaving it returns to the home screen.
        intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        PendingIntent resultPendingIntent;
        // The overload taking an options Bundle is used from API 16; older versions use the
        // four-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            resultPendingIntent = PendingIntent.getActivities(context, requestCode, intents,
                    PendingIntent.FLAG_UPDATE_CURRENT, null);
        } else {
            resultPendingIntent = PendingIntent.getActivities(context, requestCode, intents,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Without a PendingIntent nothing is posted and no id is reported.
        if (resultPendingIntent == null) {
            return;
        }
        // Re-ensured before each post so the channel exists with the current name when the
        // notification is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ensureChannel(context, notificationManager);
        }
        String normalized = phoneNumber.getNormalized();
        // The title inserts the number's formatted form into a string resource, while the text and
        // expanded text show the formattedNumber argument.
        Builder builder = createChannelBuilder(enableLights).setContentTitle(context.getString(
                R.string.whocalls_notification_missed_call, phoneNumber.getFormatted())).setContentText(formattedNumber)
                .setStyle(new BigTextStyle().bigText(formattedNumber));
        builder.setContentIntent(resultPendingIntent);
        // Grouping by normalized number keeps each caller's notifications in their own group.
        builder.setGroup("WHOCALLS_GROUP" + normalized);
        Notification notification = builder.build();
        // The tag is the normalized number and the id is fixed, so each number has at most one
        // missed-call notification; a later call from it replaces the earlier one, while other
        // numbers get separate notifications.
        notificationManager.notify(normalized, 1357856729, notification);
        // Reports the same fixed id, as a decimal string, to the analytics listener together with
        // the context.
        metricaConfig.onIdReceived(Integer.toString(1357856729), context);
    }
}
