/*
 * Wires the bottom navigation bar on screens other than MainActivity. Selecting an item starts the
 * matching screen. The bar itself always stays on the screen's own item, because the listener
 * returns false for every other item.
 */
package id.zalnodor.app.ui.main;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import id.zalnodor.app.R;
import id.zalnodor.app.api.ApiClient;
import id.zalnodor.app.ui.canvas.CreatePostActivity;
import id.zalnodor.app.ui.profile.ProfileActivity;
import id.zalnodor.app.util.UiUtils;

/**
 * The bottom bar of the standalone screens: feed, topics and notifications return to MainActivity
 * on that tab; create and profile open their own screens, with MainActivity's login checks.
 */
public final class BottomNavSupport {
    private BottomNavSupport() {}

    public static void attach(Activity activity, BottomNavigationView nav, int selectedItemId) {
        // The selection is set before the listener is installed, so it only marks the item and
        // starts nothing.
        nav.setSelectedItemId(selectedItemId);
        nav.setOnItemSelectedListener(item -> {
            int id = item.getItemId();
            // Tapping the screen's own item does nothing and keeps it marked.
            if (id == selectedItemId) return true;
            // Feed and topics open for anyone. For the other items, a false from requireLogin ends
            // the tap here, with no screen started.
            if (id != R.id.nav_feed && id != R.id.nav_topics && !UiUtils.requireLogin(activity)) return false;
            Intent intent;
            if (id == R.id.nav_create) {
                intent = new Intent(activity, CreatePostActivity.class);
            } else if (id == R.id.nav_profile) {
                intent = new Intent(activity, ProfileActivity.class);
                // The profile screen is given the signed-in session's username.
                intent.putExtra(ProfileActivity.EXTRA_USERNAME, ApiClient.get().session().getUsername());
            } else {
                intent = new Intent(activity, MainActivity.class);
                intent.putExtra(MainActivity.EXTRA_TAB, id);
                // With these flags, an existing MainActivity in the task is brought forward, the
                // screens above it are closed, and it receives this intent through onNewIntent.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            activity.startActivity(intent);
            // The bar keeps marking this screen; the screen opened shows its own.
            return false;
        });
    }
}
