package com.brideno.browse;
// claimed by browse worker
