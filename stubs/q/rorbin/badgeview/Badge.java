// Stands in for q.rorbin.badgeview.Badge (BadgeView 1.1.x API): a badge bound to a target view.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    /** 0 hides the badge, a negative number shows a dot. */
    Badge setBadgeNumber(int badgeNum);

    /** null hides the badge, "" shows a dot. */
    Badge setBadgeText(String badgeText);

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge bindTarget(View targetView);
}
