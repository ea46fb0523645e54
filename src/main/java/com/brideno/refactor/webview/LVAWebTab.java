package com.brideno.refactor.webview;
// claimed by browse worker
