/*
 * Shows one player's ratings and latest test result. Its first initialization starts two
 * asynchronous requests whose results are applied through class_310.method_1551().execute, and
 * each render passes name, status, history and ratings to SiteTheme.profile. Leaving returns to
 * the parent screen.
 */
package net.rentarex.tier.versions.v1_21_9;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7532;

public class ProfileScreen extends class_437
{
    /**
     * Reopened by method_25419 when this screen is left.
     */
    private final class_437 parent;
    private final String name;
    /**
     * Kit key to tier text, filled once from TierClient.profile.
     */
    private final Map<String, String> ratings = new HashMap<>();
    private String status = "Dereceler yükleniyor…";
    private String history = "";
    /**
     * Buttons are re-added on every method_25426 call, but this flag keeps the requests to one per
     * screen instance.
     */
    private boolean started = false;

    public ProfileScreen(class_437 parent, String name)
    {
        super(class_2561.method_43470(name));
        this.parent = parent;
        this.name = name;
    }

    @Override
    protected void method_25426()
    {
        int w = Math.min(this.field_22790 - 25, this.field_22790 / 2 + 96);
        int y = SiteTheme.profileButtonY(this.field_22790);
        // The two 147-wide buttons sit at center - 151 and center + 4, leaving an 8-pixel gap
        // between them on the row chosen by SiteTheme.profileButtonY.
        method_37063(class_4185.method_46430(class_2561.method_43470("Site profili"), b -> class_156.method_668().method_670("https://ranks.example/oyuncu/" + name)).method_46434(this.field_22789 / 2 - 151, y, 147, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Geri"), b -> method_25419()).method_46434(this.field_22789 / 2 + 4, y, 147, 20).method_46431());

        if (this.started)
            return;
        this.started = true;
        // Success and failure both run through execute, so status and ratings change on that
        // executor instead of the network thread.
        TierClient.profile(name).whenComplete((data, e) -> class_310.method_1551().execute(() -> {
            if (e != null)
            {
                status = "Profil yüklenemedi. Kapatıp tekrar deneyebilirsin.";
                return;
            }
            ratings.putAll(data);
            // An empty result map shows the no-ratings message rather than the heading.
            status = ratings.isEmpty() ? "Henüz kayıtlı bir derece yok." : "Example Ranks";
        }));
        // Any failure, including a missing key that throws inside the lambda, ends in
        // exceptionally and leaves history empty.
        TierClient.get("/api/tiers/player/" + name).thenAccept(root -> {
            var values = root.getAsJsonArray("history");
            if (values == null || values.isEmpty())
                return;
            // Only the first history entry is shown.
            var item = values.get(0).getAsJsonObject();
            String date = item.get("date").getAsString();
            String text = "Son test: " + TierClient.label(item.get("kit").getAsString()) + " · "
                    + item.get("tier").getAsString() + " · " + date.substring(0, Math.min(10, date.length()));
            class_310.method_1551().execute(() -> history = text);
        }).exceptionally(e -> null);
    }

    private void drawLegacyHead(class_332 g, int mx, int my, float delta)
    {
        int h = 24, x = this.field_22789 / 2 - 151, y = this.field_22790 / 2 - 76;
        x = SiteTheme.profileAvatarX(this.field_22789) + 4;
        y = SiteTheme.profileAvatarY(this.field_22790) + 30;
        int pw = 314;
        int px0 = x - 6, py0 = y - 38, px1 = x + pw - 6, py1 = y + 161;

        if (this.field_22787.method_1562() != null)
        {
            var entry = this.field_22787.method_1562().method_2880().stream()
                    .filter(player -> player.method_2966().name().equalsIgnoreCase(name)).findFirst().orElse(null);
            if (entry != null)
                class_7532.method_52722(g, entry.method_52810(), x - 4, y - 30, h);
        }

        int start = y + 16, card = 97;
        for (int i = 0; i < TierClient.KITS.length; ++i)
        {
            int cx = x + (i % 3) * (card + 6), cy = start + (i / 3) * 39;
            int right = cx + card;
            int cardBottom = cy + 34;
            TierClient.label(TierClient.KITS[i]);
            String tier = ratings.get(TierClient.KITS[i]);
            if (tier != null)
                TierClient.badge(TierClient.KITS[i], tier);
        }
    }

    /**
     * Hands control back to the stored parent through method_1507.
     */
    @Override public void method_25419() { this.field_22787.method_1507(parent); }
    @Override public boolean method_25421() { return false; }

    @Override public void method_25394(class_332 g, int mouseX, int mouseY, float delta)
    {
        SiteTheme.profile(g, this.field_22793, this.field_22789, this.field_22790, name, status, history, ratings, mouseX, mouseY);
    }
}
