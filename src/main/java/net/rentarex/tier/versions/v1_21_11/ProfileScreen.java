/*
 * Shows one player's profile on top of a parent screen, with one button that opens the player's
 * site page and one that returns to the parent. On its first setup it starts two asynchronous
 * requests, one for kit ratings and one for the latest test history, and fills the status text,
 * the ratings map and the history line from their results. Drawing passes these three values to
 * SiteTheme.profile.
 */
package net.rentarex.tier.versions.v1_21_11;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7532;

public class ProfileScreen extends class_437 {

    private final class_437 parent;
    private final String name;
    private final Map<String, String> ratings = new HashMap<>();
    /**
     * Turkish loading message; replaced with an error, empty-state or title text once the ratings
     * request completes.
     */
    private String status = "Dereceler yükleniyor…";
    private String history = "";
    /**
     * Guards the two fetches so they run once even if setup is called again.
     */
    private boolean started = false;

    public ProfileScreen(class_437 parent, String name) {
        super(class_2561.method_43470(name));
        this.parent = parent;
        this.name = name;
    }

    @Override
    protected void method_25426() {
        // Buttons are added on every call, but the network requests below only on the first.
        int panelW = Math.min(field_22790 - 25, field_22790 / 2 + 96);
        int bottom = SiteTheme.profileButtonY(field_22790);
        method_37063(class_4185.method_46430(class_2561.method_43470("Site profili"),
                        b -> class_156.method_668().method_670("https://ranks.example/oyuncu/" + name))
                .method_46434(field_22789 / 2 - 151, bottom, 147, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Geri"), b -> method_25419())
                .method_46434(field_22789 / 2 + 4, bottom, 147, 20).method_46431());
        if (started) return;
        started = true;
        // The result is applied inside a task handed to execute, so ratings and status are written
        // there rather than on the thread that completed the request.
        TierClient.profile(name).whenComplete((data, e) -> class_310.method_1551().execute(() -> {
            if (e != null) { status = "Profil yüklenemedi. Kapatıp tekrar deneyebilirsin."; return; }
            ratings.putAll(data);
            status = ratings.isEmpty() ? "Henüz kayıtlı bir derece yok." : "Rentarex Tierlist";
        }));
        // Only the first history item is read, and the date keeps at most its first ten
        // characters; any missing field throws inside thenAccept and is swallowed by
        // exceptionally, leaving history empty.
        TierClient.get("/api/tiers/player/" + name).thenAccept(json -> {
            JsonArray items = json.getAsJsonArray("history");
            if (items == null || items.isEmpty()) return;
            JsonObject latest = items.get(0).getAsJsonObject();
            String date = latest.get("date").getAsString();
            String text = "Son test: " + TierClient.label(latest.get("kit").getAsString()) + " · " + latest.get("tier").getAsString()
                    + " · " + date.substring(0, Math.min(10, date.length()));
            class_310.method_1551().execute(() -> history = text);
        }).exceptionally(__ -> null);
    }

    /**
     * Looks up the player entry by name ignoring case and draws its head 24 pixels wide; kits are
     * laid out three per row, so kit 4 lands at column 1, row 1, that is x + 103 and y + 55.
     */
    private void drawLegacyHead(class_332 g, int mx, int my, float dt) {
        int panelW = 308, x = field_22789 / 2 - 151, y = field_22790 / 2 - 76;
        x = SiteTheme.profileAvatarX(field_22789) + 4;
        y = SiteTheme.profileAvatarY(field_22790) + 30;
        int panelX = x - 6, panelY = y - 38, right = x + panelW, bottom = y + 161;
        if (field_22787.method_1562() != null) {
            var entry = field_22787.method_1562().method_2880().stream()
                    .filter(p -> p.method_2966().name().equalsIgnoreCase(name)).findFirst().orElse(null);
            if (entry != null) class_7532.method_52722(g, entry.method_52810(), x - 4, y - 30, 24);
        }
        for (int i = 0; i < TierClient.KITS.length; i++) {
            int cx = x + i % 3 * 103, cy = y + 16 + i / 3 * 39, cw = 97;
            TierClient.label(TierClient.KITS[i]);
            String value = ratings.get(TierClient.KITS[i]);
            if (value != null) TierClient.badge(TierClient.KITS[i], value);
        }
    }

    @Override
    public void method_25419() {
        // Closing returns to the screen that opened this one rather than leaving it empty.
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float dt) {
        SiteTheme.profile(g, this.field_22793, field_22789, field_22790, name, status, history, ratings, mx, my);
    }
}
