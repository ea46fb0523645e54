package com.brideno.core;
// claimed by browse worker
