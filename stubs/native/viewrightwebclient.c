/* Stand-in for the DRM client library libViewRightWebClient, which TelviNexPlayer loads: the player
   stand-in does no DRM, so the library is empty. */
