/*
 * Shows one player's tier ratings and most recent test. Initialisation adds two buttons and, once
 * per screen instance, starts two independent requests whose results are applied on the client
 * thread. Rendering hands the current status, history and ratings to SiteTheme.profile, and
 * closing returns to the screen that opened this one.
 */
package net.rentarex.tier.versions.v1_21_5;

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
     * Kit to tier, filled once on the client thread and read by render.
     */
    private final Map<String, String> ratings = new HashMap<>();
    /**
     * Loading text, replaced when the profile request completes.
     */
    private String status = "Dereceler yükleniyor…";
    private String history = "";
    /**
     * Initialisation runs again when the window is resized; buttons are re-added each time, but
     * this flag keeps the requests from repeating.
     */
    private boolean started = false;

    public ProfileScreen(class_437 parent, String name) {
        super(class_2561.method_43470(name));
        this.parent = parent;
        this.name = name;
    }

    @Override
    protected void method_25426() {
        int left = Math.min(this.field_22790 - 25, this.field_22790 / 2 + 96);
        int y = SiteTheme.profileButtonY(this.field_22790);
        // The two 147-wide buttons sit either side of the centre with an 8-pixel gap.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Site profili"),
                b -> class_156.method_668().method_670("https://kestrel-tiers.example/oyuncu/" + name))
                .method_46434(this.field_22789 / 2 - 151, y, 147, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Geri"), b -> this.method_25419())
                .method_46434(this.field_22789 / 2 + 4, y, 147, 20).method_46431());
        if (started) return;
        started = true;
        // Results are handed to the client thread so ratings and status change on the thread that
        // renders them.
        TierClient.profile(name).whenComplete((result, error) -> class_310.method_1551().execute(() -> {
            if (error != null) {
                // After a failure the ratings stay empty and only the message changes.
                status = "Profil yüklenemedi. Kapatıp tekrar deneyebilirsin.";
                return;
            }
            ratings.putAll(result);
            // An empty result shows a separate message so it is not mistaken for a failure.
            status = ratings.isEmpty() ? "Henüz kayıtlı bir derece yok." : "Kestrel Tierlist";
        }));
        // Runs in parallel with the profile request; either may finish first.
        TierClient.get("/api/tiers/player/" + name).thenAccept(d -> {
            JsonArray historyItems = d.getAsJsonArray("history");
            if (historyItems == null || historyItems.isEmpty()) return;
            // Only the first history entry is shown.
            JsonObject item = historyItems.get(0).getAsJsonObject();
            var date = item.get("date").getAsString();
            var value = "Son test: " + TierClient.label(item.get("kit").getAsString()) + " · "
                    + item.get("tier").getAsString() + " · " + date.substring(0, Math.min(10, date.length()));
            class_310.method_1551().execute(() -> history = value);
        }).exceptionally(e -> null);
    }

    // Older layout, not used; rendering goes through SiteTheme.profile
    private void drawLegacyHead(class_332 graphics, int mx, int my, float dt) {
        int left = this.field_22789 / 2 - 151;
        int top = this.field_22790 / 2 - 76;
        int ax = SiteTheme.profileAvatarX(this.field_22789) + 4;
        int ay = SiteTheme.profileAvatarY(this.field_22790) + 30;
        int px = ax - 6, py = ay - 38, pr = ax + 308, pb = ay + 161;
        if (this.field_22787.method_1562() != null) {
            class_640 target = this.field_22787.method_1562().method_2880().stream()
                    .filter(e -> e.method_2966().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
            if (target != null) class_7532.method_52722(graphics, target.method_52810(), ax - 4, ay - 30, 24);
        }
        class_2561.method_43470(name);
        class_2561.method_43470(status);
        for (int i = 0; i < TierClient.KITS.length; i++) {
            // Kits lay out in three columns 103 pixels apart and rows 39 apart, so kit 4 lands in
            // column 1 of row 1.
            int x = ax + i % 3 * 103;
            int y = ay + 16 + i / 3 * 39;
            int r = x + 97, b = y + 34;
            TierClient.label(TierClient.KITS[i]);
            String tier = ratings.get(TierClient.KITS[i]);
            if (tier == null) {
                class_2561.method_43470("—");
            } else {
                TierClient.badge(TierClient.KITS[i], tier);
            }
        }
        class_2561.method_43470(history);
        for (class_364 child : this.method_25396()) if (child instanceof class_4068 widget) {}
    }

    /**
     * Closing switches back to the parent screen instead of leaving the menu entirely.
     */
    @Override public void method_25419() { this.field_22787.method_1507(parent); }

    @Override public boolean method_25421() { return false; }

    @Override public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        // All drawing is delegated; this screen draws nothing itself beyond passing its state
        // along.
        SiteTheme.profile(graphics, this.field_22793, this.field_22789, this.field_22790,
                name, status, history, ratings, mouseX, mouseY);
    }
}
