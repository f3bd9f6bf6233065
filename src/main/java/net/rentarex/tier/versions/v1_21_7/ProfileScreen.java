/*
 * Shows one player's profile: a button row, their per-kit ratings and their most recent test.
 * Ratings and history load asynchronously when the screen is first initialised. The results are
 * stored in fields that the render method passes, along with a status line, to SiteTheme.profile
 * for drawing.
 */
package net.rentarex.tier.versions.v1_21_7;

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
     * Screen shown again when this one closes.
     */
    private final class_437 parent;
    private final String name;
    /**
     * Kit-to-tier map, filled once the profile request completes and read on every render.
     */
    private final Map<String, String> ratings = new HashMap<>();
    private String status = "Dereceler yükleniyor…";
    private String history = "";
    /**
     * Set on first init so that later inits, which rebuild the buttons, do not start the requests
     * again.
     */
    private boolean started;

    public ProfileScreen(class_437 parent, String username)
    {
        super(class_2561.method_43470(username));
        this.parent = parent;
        this.name = username;
    }

    @Override
    protected void method_25426()
    {
        var bottom = Math.min(field_22790 - 25, field_22790 / 2 + 96);
        var y = SiteTheme.profileButtonY(field_22790);
        // Both buttons are 147 wide on the same row; the left one ends 4 px before the centre and
        // the right one starts 4 px after it, leaving an 8 px gap.
        method_37063(class_4185.method_46430(class_2561.method_43470("Site profili"),
                button -> class_156.method_668().method_670("https://tierlist.example/oyuncu/" + name))
                .method_46434(field_22789 / 2 - 151, y, 147, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Geri"),
                button -> method_25419()).method_46434(field_22789 / 2 + 4, y, 147, 20).method_46431());
        if (started) return;
        started = true;
        // The callback changes status and ratings only inside the task passed to execute, not
        // directly on the completing thread.
        TierClient.profile(name).whenComplete((data, throwable) -> class_310.method_1551().execute(() ->
        {
            if (throwable != null) status = "Profil yüklenemedi. Kapatıp tekrar deneyebilirsin.";
            else
            {
                ratings.putAll(data);
                // An empty result produces the "no ratings yet" message instead of the heading.
                status = ratings.isEmpty() ? "Henüz kayıtlı bir derece yok." : "Korvane Tierlist";
            }
        }));
        TierClient.get("/api/tiers/player/" + name).thenAccept(json ->
        {
            var history = json.getAsJsonArray("history");
            // Only the first history entry is used; a missing or empty array leaves the history
            // line blank.
            if (history == null || history.isEmpty()) return;
            var entry = history.get(0).getAsJsonObject();
            var date = entry.get("date").getAsString();
            var text = "Son test: " + TierClient.label(entry.get("kit").getAsString()) + " · "
                + entry.get("tier").getAsString() + " · " + date.substring(0, Math.min(10, date.length()));
            class_310.method_1551().execute(() -> this.history = text);
        }).exceptionally(ignored -> null);
    }

    /**
     * Closing returns to the parent screen instead of leaving it empty.
     */
    @Override public void method_25419() { field_22787.method_1507(parent); }

    @Override
    public boolean method_25421() { return false; }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta)
    {
        SiteTheme.profile(graphics, field_22793, field_22789, field_22790, name, status, history, ratings, mouseX,
                mouseY);
    }

    private void drawLegacyHead(class_332 graphics, int mouseX, int mouseY, float delta)
    {
        var card = 302;
        var left = field_22789 / 2 - card / 2;
        var top = field_22790 / 2 - 76;
        left = SiteTheme.profileAvatarX(field_22789) + 4;
        var headY = SiteTheme.profileAvatarY(field_22790) + 30;
        var cardRight = left + 308;
        var cardBottom = headY + 161;
        if (field_22787.method_1562() != null)
        {
            var entry = field_22787.method_1562().method_2880().stream()
                .filter(info -> info.method_2966().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
            if (entry != null) class_7532.method_52722(graphics, entry.method_52810(), left - 4, headY - 30, 24);
        }
        for (var index = 0; index < TierClient.KITS.length; index++)
        {
            TierClient.label(TierClient.KITS[index]);
            var rating = ratings.get(TierClient.KITS[index]);
            if (rating != null) TierClient.badge(TierClient.KITS[index], rating);
        }
    }
}
