// Part of the replacement of the app's server: the older version's start-up call (the first-run guide images).
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.Response.obj;

class OldStartRoutes {
    static void register(YohooServer s) {
        // img_url is relative: the app downloads "http://app.example/" + img_url.
        s.register("Index-index", (req, st) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String img : st.guide_images) {
                list.add(obj("img_url", img));
            }
            return Response.ok(obj("index_imgs", list));
        });
    }
}
