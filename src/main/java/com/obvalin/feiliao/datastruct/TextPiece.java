package com.obvalin.feiliao.datastruct;

public final class TextPiece extends Piece {
	public TextPiece() {
		// Type 1 marks a text piece; the transfer tasks use 2 and 3.
		setContentType(1);
	}
}
