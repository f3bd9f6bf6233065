/*
 * Shows one player's ratings per kit and most recent test, with buttons to open the player's web
 * profile and to return to the parent screen. The first init starts two asynchronous requests, one
 * for ratings and one for test history. Their results are handed to
 * class_310.method_1551().execute before being stored. started lets later inits rebuild the
 * buttons without sending the requests again. Rendering passes the current name, status, history
 * and ratings to SiteTheme.profile.
 */
package net.rentarex.tier.versions.v1_21_3;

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
import net.minecraft.class_640;
import net.minecraft.class_7532;

public class ProfileScreen extends class_437 {
    private final class_437 parent;
    private final String name;
    /**
     * Kit-to-tier map filled once when the profile request completes; empty until then.
     */
    private final Map<String, String> ratings = new HashMap<>();
    /**
     * Loading text, replaced by an error, empty-result or title text when the profile request
     * completes.
     */
    private String status = "Dereceler yükleniyor…";
    /**
     * Stays empty unless the history request returns at least one entry.
     */
    private String history = "";
    private boolean started = false;

    public ProfileScreen(class_437 parent, String name) {
        super(class_2561.method_43470(name));
        this.parent = parent;
        this.name = name;
    }

    @Override protected void method_25426() {
        int y = Math.min(field_22790 - 25, field_22790 / 2 + 96);
        // Both buttons share the row from SiteTheme; each is 147 wide and they sit either side of
        // the centre with an 8-pixel gap.
        y = SiteTheme.profileButtonY(field_22790);
        // The name is appended to the profile URL as given.
        method_37063(class_4185.method_46430(class_2561.method_43470("Site profili"), b -> class_156.method_668().method_670("https://tierlist.example/oyuncu/" + name)).method_46434(field_22789 / 2 - 151, y, 147, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Geri"), b -> method_25419()).method_46434(field_22789 / 2 + 4, y, 147, 20).method_46431());
        // The buttons above are recreated on every init; only the requests below are guarded.
        if (started) return;
        started = true;
        // Both outcomes are applied through execute rather than directly in the completion
        // callback; an empty result gets its own status text.
        TierClient.profile(name).whenComplete((data, error) -> class_310.method_1551().execute(() -> {
            if (error != null) status = "Profil yüklenemedi. Kapatıp tekrar deneyebilirsin.";
            else { ratings.putAll(data); status = ratings.isEmpty() ? "Henüz kayıtlı bir derece yok." : "Northwind Tierlist"; }
        }));
        // Only the first history entry is used; a missing or empty array leaves history blank, and
        // a missing field throws inside thenAccept, where exceptionally swallows it.
        TierClient.get("/api/tiers/player/" + name).thenAccept(d -> {
            JsonArray a = d.getAsJsonArray("history");
            if (a == null || a.isEmpty()) return;
            JsonObject t = a.get(0).getAsJsonObject();
            String date = t.get("date").getAsString();
            String text = "Son test: " + TierClient.label(t.get("kit").getAsString()) + " · " +
                    t.get("tier").getAsString() + " · " + date.substring(0, Math.min(10, date.length()));
            class_310.method_1551().execute(() -> history = text);
        }).exceptionally(e -> null);
    }

    @SuppressWarnings({"unused", "SuppressionAnnotation"})
    private void drawLegacyHead(class_332 g, int mx, int my, float dt) {
        int x = field_22789 / 2 - 151, panelY = field_22790 / 2 - 76;
        x = SiteTheme.profileAvatarX(field_22789) + 4;
        int y = SiteTheme.profileAvatarY(field_22790) + 30;
        if (field_22787.method_1562() != null) {
            class_640 info = field_22787.method_1562().method_2880().stream()
                    .filter(p -> p.method_2966().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
            if (info != null) class_7532.method_52722(g, info.method_52810(), x - 4, y - 30, 24);
        }
        class_2561.method_43470(name);
        class_2561.method_43470(status);
        for (int i = 0; i < TierClient.KITS.length; i++) {
            int cx = x + (i % 3) * 103, cy = y + 16 + (i / 3) * 39;
            TierClient.label(TierClient.KITS[i]);
            String tier = ratings.get(TierClient.KITS[i]);
            if (tier == null) class_2561.method_43470("—");
            else TierClient.badge(TierClient.KITS[i], tier);
        }
        class_2561.method_43470(history);
    }

    /**
     * Closing returns to the parent screen.
     */
    @Override public void method_25419() { field_22787.method_1507(parent); }
    @Override public boolean method_25421() { return false; }
    /**
     * All drawing is delegated; the buttons come from init.
     */
    @Override public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        SiteTheme.profile(graphics, field_22793, field_22789, field_22790, name, status, history, ratings, mouseX, mouseY);
    }
}
