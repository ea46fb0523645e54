package com.brideno.refactor.todayTab;
// claimed by browse worker
