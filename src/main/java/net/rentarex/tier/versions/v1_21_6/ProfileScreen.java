/*
 * Shows one player's tier ratings and latest test entry, with a button that opens the player's
 * page on the site in the browser and a back button. Buttons are rebuilt on every init, but the
 * started flag keeps the two data requests to the first one. Both results are stored on the client
 * thread through execute, the thread that reads ratings, status and history. Drawing is handed to
 * SiteTheme.profile with the current values.
 */
package net.rentarex.tier.versions.v1_21_6;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_640;
import net.minecraft.class_7532;

public class ProfileScreen extends class_437 {
    private final class_437 parent;
    private final String name;
    /**
     * Maps each kit key to its tier text; filled once from the profile request and read when
     * drawing.
     */
    private final Map<String, String> ratings = new HashMap<>();
    /**
     * Shown until the profile request completes, then replaced by an error, empty or title
     * message.
     */
    private String status = "Dereceler yükleniyor…";
    private String history = "";
    private boolean started = false;

    public ProfileScreen(class_437 parent, String name) { super(class_2561.method_43470(name)); this.parent = parent; this.name = name; }

    @Override protected void method_25426() {
        int bottom = Math.min(this.field_22790 - 25, this.field_22790 / 2 + 96);
        // Both buttons share this row; the left one spans center−151 to center−4 and the right one
        // center+4 to center+151, leaving an 8-pixel gap.
        int built = SiteTheme.profileButtonY(this.field_22790);
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Site profili"), b -> class_156.method_668().method_670("https://tierlist.nordhaven.example/oyuncu/" + name))
            .method_46434(this.field_22789 / 2 - 151, built, 147, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Geri"), b -> method_25419())
            .method_46434(this.field_22789 / 2 + 4, built, 147, 20).method_46431());
        if (started) return;
        started = true;
        // Any error replaces the status text; an empty result shows the no-rating message instead
        // of the title.
        TierClient.profile(name).whenComplete((result, error) -> class_310.method_1551().execute(() -> {
            if (error != null) { status = "Profil yüklenemedi. Kapatıp tekrar deneyebilirsin."; return; }
            ratings.putAll(result);
            status = ratings.isEmpty() ? "Henüz kayıtlı bir derece yok." : "Nordhaven Tierlist";
        }));
        // Only the first history entry is shown, and its date is cut to its first 10 characters; a
        // failed request leaves history empty.
        TierClient.get("/api/tiers/player/" + name).thenAccept(data -> {
            JsonArray values = data.getAsJsonArray("history");
            if (values == null || values.isEmpty()) return;
            JsonObject item = values.get(0).getAsJsonObject();
            String when = item.get("date").getAsString();
            String visible = "Son test: " + TierClient.label(item.get("kit").getAsString()) + " · " + item.get("tier").getAsString() + " · " + when.substring(0, Math.min(10, when.length()));
            class_310.method_1551().execute(() -> history = visible);
        }).exceptionally(error -> null);
    }

    // Legacy layout pass; not called, rendering goes through SiteTheme.profile.
    private void drawLegacyHead(class_332 g, int mx, int my, float dt) {
        int x = this.field_22789 / 2 - 151, y = this.field_22790 / 2 - 76;
        x = SiteTheme.profileAvatarX(this.field_22789) + 4; y = SiteTheme.profileAvatarY(this.field_22790) + 30;
        int left = x - 6, top = y - 38, right = x + 308, bottom = y + 161;
        if (this.field_22787.method_1562() != null) {
            class_640 player = this.field_22787.method_1562().method_2880().stream().filter(entry -> entry.method_2966().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
            if (player != null) class_7532.method_52722(g, player.method_52810(), x - 4, y - 30, 24);
        }
        class_2561.method_43470(name);
        class_2561.method_43470(status);
        for (int i = 0; i < TierClient.KITS.length; i++) {
            int cx = x + i % 3 * 103, cy = y + 16 + i / 3 * 39;
            int cl = cx + 97, cb = cy + 34;
            TierClient.label(TierClient.KITS[i]);
            String value = ratings.get(TierClient.KITS[i]);
            if (value == null) class_2561.method_43470("—");
            else TierClient.badge(TierClient.KITS[i], value);
        }
        class_2561.method_43470(history);
        for (class_364 child : this.method_25396()) if (child instanceof class_4068 drawable) {}
    }

    /**
     * Returns to the screen that opened this one.
     */
    @Override public void method_25419() { this.field_22787.method_1507(parent); }

    @Override public boolean method_25421() { return false; }

    @Override public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        SiteTheme.profile(g, this.field_22793, this.field_22789, this.field_22790, name, status, history, ratings, mouseX, mouseY);
    }
}
