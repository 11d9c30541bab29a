/*
 * Static helpers shared by the screens for toasts, login gating, avatars, relative timestamps, and
 * tappable @mentions. requireLogin and bindAvatar read session and URL data from ApiClient.
 * setMentionText links each mention to ProfileActivity.
 */
package id.zalnodor.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.model.User;
import id.zalnodor.app.ui.appeal.AppealActivity;
import id.zalnodor.app.ui.auth.LoginActivity;
import id.zalnodor.app.ui.profile.ProfileActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UiUtils {
    /**
     * Private so the class cannot be created, since all members are static.
     */
    private UiUtils() {}

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true only for a signed-in session. Otherwise it opens either the appeal screen or
     * the login screen, shows a matching toast, and returns false, so callers should stop the
     * action when it returns false.
     */
    public static boolean requireLogin(Activity activity) {
        if (ApiClient.get().session().isLoggedIn()) return true;
        // Checked only when no one is logged in, so a suspended account is sent to the appeal
        // screen instead of the login screen.
        if (ApiClient.get().session().hasAppealContext()) {
            activity.startActivity(new Intent(activity, AppealActivity.class));
            toast(activity, "Akun sedang ditangguhkan. Lihat atau ajukan banding.");
        } else {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            toast(activity, "Silakan masuk untuk menggunakan fitur ini.");
        }
        return false;
    }

    public static void bindAvatar(Context context, ImageView image, TextView initial, User user) {
        // A null user, or a null or empty avatarPath, falls through to the initial-letter badge.
        String path = user == null ? "" : user.avatarPath;
        if (path != null && !path.isEmpty()) {
            image.setVisibility(View.VISIBLE);
            initial.setVisibility(View.GONE);
            // The stored path goes through ApiClient.absoluteUrl before Glide loads it, and
            // circleCrop makes the image round.
            Glide.with(context).load(ApiClient.get().absoluteUrl(path)).circleCrop().into(image);
        } else {
            image.setVisibility(View.GONE);
            initial.setVisibility(View.VISIBLE);
            String value = user == null ? "?" : user.name;
            // Takes the first character upper-cased with the root locale, so a name of "budi"
            // shows "B", and a missing or empty name shows "?".
            String letter = value == null || value.isEmpty() ? "?" : value.substring(0, 1).toUpperCase(Locale.ROOT);
            initial.setText(letter);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            try {
                // If avatarColor is not a color string that parseColor accepts, the exception is
                // caught and the fixed default color is used.
                drawable.setColor(Color.parseColor(user == null ? "#4F46E5" : user.avatarColor));
            } catch (Exception ignored) {
                drawable.setColor(Color.parseColor("#4F46E5"));
            }
            initial.setBackground(drawable);
        }
    }

    public static String relativeTime(String raw) {
        if (raw == null || raw.isEmpty()) return "";
        // Tried in order: the first pattern has no offset and is read in the Asia/Jakarta zone,
        // while the second reads the offset written in the string.
        String[] formats = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ssXXX"};
        Date date = null;
        for (String format : formats) {
            try {
                SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
                parser.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));
                date = parser.parse(raw);
                if (date != null) break;
            } catch (ParseException ignored) { }
        }
        // Text that matches neither pattern is returned unchanged.
        if (date == null) return raw;
        // Times in the future are clamped to zero and show as "baru saja". Integer division rounds
        // down, so 7200 seconds gives "2 jam lalu" and 90 seconds gives "1 menit lalu".
        long seconds = Math.max(0, (System.currentTimeMillis() - date.getTime()) / 1000);
        if (seconds < 60) return "baru saja";
        if (seconds < 3600) return (seconds / 60) + " menit lalu";
        if (seconds < 86400) return (seconds / 3600) + " jam lalu";
        if (seconds < 604800) return (seconds / 86400) + " hari lalu";
        // At 604800 seconds (seven days) or more, the date is shown as an absolute date formatted
        // for the Indonesian locale.
        return new SimpleDateFormat("d MMM yyyy", new Locale("id", "ID")).format(date);
    }

    public static void setMentionText(TextView view, String text) {
        String safe = text == null ? "" : text;
        SpannableString span = new SpannableString(safe);
        // Matches "@" followed by 3 to 40 letters, digits, dots, or underscores, in any case.
        // Group 1 leaves out the "@", but the span covers it, so in "hai @budi_s!" the text
        // "@budi_s" links to "budi_s".
        Matcher matcher = Pattern.compile("@([a-z0-9._]{3,40})", Pattern.CASE_INSENSITIVE).matcher(safe);
        while (matcher.find()) {
            // Each match keeps its own final copy, so every span opens the profile it was built
            // for.
            final String username = matcher.group(1);
            span.setSpan(new ClickableSpan() {
                @Override public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(widget.getContext(), ProfileActivity.class);
                    intent.putExtra(ProfileActivity.EXTRA_USERNAME, username);
                    widget.getContext().startActivity(intent);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(span);
        view.setLinksClickable(true);
        // ClickableSpan only gets taps when this movement method is set on the TextView.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
