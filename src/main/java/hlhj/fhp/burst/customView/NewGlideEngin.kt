package hlhj.fhp.burst.customView

import com.pelnelix.ventures.tools.Glide4Engine

/** The tip-off screen's picker thumbnails: the app's Glide engine. */
class NewGlideEngin : Glide4Engine()
