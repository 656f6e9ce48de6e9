package com.obvalin.feiliao.datastruct;

public final class IdleTask extends MessageSummary {
	public IdleTask() {
		// Type 1 marks an idle summary; the transfer tasks use 2 and 3.
		setContentType(1);
	}
}
