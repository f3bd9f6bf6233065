/*
 * Shows one player's tier ratings and latest test result through SiteTheme.profile, with one
 * button that opens the player's web page and one that goes back. Two requests start the first
 * time the screen initialises. Their results are written to status, ratings and history on the
 * client thread through execute, and each frame simply redraws those fields.
 */
package net.rentarex.tier.versions.v1_21_2;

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

public class ProfileScreen extends class_437 {
    private final class_437 parent; private final String name;
    private final Map<String, String> ratings = new HashMap<>();
    /**
     * status starts as a loading message and is replaced by a failure, empty or title text when
     * the profile request completes.
     */
    private String status = "Dereceler yükleniyor…", history = ""; private boolean started = false;
    public ProfileScreen(class_437 parent, String name) { super(class_2561.method_43470(name)); this.parent = parent; this.name = name; }
    protected void method_25426() {
        int halfWidth = 147, gap = 8;
        // The two 147-wide buttons sit 8 apart around the centre, so a width of 854 gives left 276
        // and right 431.
        int left = field_22789 / 2 - halfWidth - gap / 2, right = left + halfWidth + gap, y = SiteTheme.profileButtonY(field_22790);
        method_37063(class_4185.method_46430(class_2561.method_43470("Site profili"), b ->
            class_156.method_668().method_670("https://tierlist.northwind.example/oyuncu/" + name)).method_46434(left, y, halfWidth, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Geri"), b -> method_25419()).method_46434(right, y, halfWidth, 20).method_46431());
        // Initialisation runs again on each resize and re-adds the buttons, but started keeps the
        // requests from being sent twice.
        if (started) return; started = true;
        TierClient.profile(name).whenComplete((value, failure) -> class_310.method_1551().execute(() -> {
            if (failure != null) status = "Profil yüklenemedi. Kapatıp tekrar deneyebilirsin.";
            else { ratings.putAll(value); status = ratings.isEmpty() ? "Henüz kayıtlı bir derece yok." : "Northwind Tierlist"; }
        }));
        TierClient.get("/api/tiers/player/" + name).thenAccept(body -> {
            JsonArray items = body.getAsJsonArray("history");
            if (items == null || items.isEmpty()) return;
            // Only the first history entry is shown, with its date cut to at most 10 characters; a
            // missing field throws, exceptionally swallows the error and history stays empty.
            JsonObject item = items.get(0).getAsJsonObject(); String date = item.get("date").getAsString();
            String line = "Son test: " + TierClient.label(item.get("kit").getAsString()) + " · " + item.get("tier").getAsString() + " · " + date.substring(0, Math.min(10, date.length()));
            class_310.method_1551().execute(() -> history = line);
        }).exceptionally(throwable -> null);
    }
    public boolean method_25421() { return false; }
    /**
     * Hands control back to the screen passed to the constructor.
     */
    public void method_25419() { field_22787.method_1507(parent); }
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        SiteTheme.profile(g, field_22793, field_22789, field_22790, name, status, history, ratings, mouseX, mouseY);
    }
}
