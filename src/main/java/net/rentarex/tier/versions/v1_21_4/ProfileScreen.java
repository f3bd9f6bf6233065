/*
 * Shows one player's rating per kit and latest test, both filled in asynchronously after the
 * screen opens. method_25426 adds two buttons every time it runs but starts the two requests only
 * on the first run. Both results are applied through class_310.method_1551().execute. method_25394
 * passes name, status, history and ratings to SiteTheme.profile for drawing, and method_25419
 * reopens the parent screen.
 */
package net.rentarex.tier.versions.v1_21_4;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4068;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7532;

public class ProfileScreen extends class_437 {
    private final class_437 parent; private final String name;
    /**
     * Maps kit to rating text and is filled once from TierClient.profile; an empty map after
     * loading selects the no-ratings status.
     */
    private final Map<String, String> ratings = new HashMap<>();
    private String status = "Dereceler yükleniyor…"; private String history = "";
    /**
     * Stops later runs of method_25426 from fetching again or adding ratings twice.
     */
    private boolean started = false;
    public ProfileScreen(class_437 parent, String name) { super(class_2561.method_43470(name)); this.parent = parent; this.name = name; }

    @Override protected void method_25426() {
        int scrollX = Math.min(field_22790 - 25, field_22790 / 2 + 96);
        int by = SiteTheme.profileButtonY(field_22790);
        // The two 147-wide buttons sit on either side of the centre with an 8-pixel gap between
        // them.
        method_37063(class_4185.method_46430(class_2561.method_43470("Site profili"), b -> class_156.method_668().method_670("https://ranks.kestrel.example/oyuncu/" + name)).method_46434(field_22789 / 2 - 151, by, 147, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Geri"), b -> method_25419()).method_46434(field_22789 / 2 + 4, by, 147, 20).method_46431());
        if (started) return; started = true;
        TierClient.profile(name).whenComplete((ratingMap, error) -> class_310.method_1551().execute(() -> {
            if (error != null) { status = "Profil yüklenemedi. Kapatıp tekrar deneyebilirsin."; return; }
            ratings.putAll(ratingMap); status = ratings.isEmpty() ? "Henüz kayıtlı bir derece yok." : "Kestrel Ranks";
        }));
        TierClient.get("/api/tiers/player/" + name).thenAccept(value -> {
            // Only the first history entry is used; a missing or empty array leaves history blank.
            JsonArray entries = value.getAsJsonArray("history");
            if (entries == null || entries.isEmpty()) return;
            JsonObject first = entries.get(0).getAsJsonObject(); String date = first.get("date").getAsString();
            // The date keeps at most its first 10 characters. A missing field throws inside the
            // callback, and exceptionally swallows that, so history stays blank.
            String text = "Son test: " + TierClient.label(first.get("kit").getAsString()) + " · " + first.get("tier").getAsString() + " · " + date.substring(0, Math.min(10, date.length()));
            class_310.method_1551().execute(() -> history = text);
        }).exceptionally(ignored -> null);
    }

    private void drawLegacyHead(class_332 graphics, int mx, int my, float delta) {
        int centerX = field_22789 / 2 - 151, top = field_22790 / 2 - 76;
        int x = SiteTheme.profileAvatarX(field_22789) + 4, y = SiteTheme.profileAvatarY(field_22790) + 30;
        int left = x - 6, topY = y - 38, right = x + 308, bottom = y + 161;
        if (field_22787.method_1562() != null) {
            var entry = field_22787.method_1562().method_2880().stream().filter(info -> info.method_2966().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
            if (entry != null) class_7532.method_52722(graphics, entry.method_52810(), x - 4, y - 30, 24);
        }
        class_2561.method_43470(name);
        class_2561.method_43470(status);
        for (int i = 0; i < TierClient.KITS.length; i++) {
            int cardX = x + i % 3 * 103, cardY = y + 16 + i / 3 * 39;
            TierClient.label(TierClient.KITS[i]);
            String rating = ratings.get(TierClient.KITS[i]);
            if (rating == null) class_2561.method_43470("—"); else TierClient.badge(TierClient.KITS[i], rating);
        }
        class_2561.method_43470(history);
        for (var child : method_25396()) if (child instanceof class_4068) {}
    }
    @Override public boolean method_25421() { return false; }
    @Override public void method_25419() { field_22787.method_1507(parent); }
    @Override public void method_25394(class_332 graphics, int mx, int my, float delta) {
        SiteTheme.profile(graphics, field_22793, field_22789, field_22790, name, status, history, ratings, mx, my);
    }
}
