package com.brideno.core.video_tab;
// claimed by browse worker
