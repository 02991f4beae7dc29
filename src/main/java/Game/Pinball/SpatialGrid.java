/*
 * Uniform grid of sprite lists over a rectangle, created lazily so that empty cells stay null.
 * Sprites are added by world coordinates or by absolute cell index, and getCell returns the list
 * for a world point. The constructor also builds direct GL buffers for one cellSize square quad
 * centred on the origin.
 */
package Game.Pinball;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

final class SpatialGrid
{
	ArrayList	cells[][];
	int			cellSize, minX, maxX, minY, maxY;
	int			cols, rows;

	SpatialGrid(int minX, int minY, int maxX, int maxY, int cellSize)
	{
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		this.cellSize = cellSize;

		// Integer division drops any partial cell. A width of 1000 with cellSize 64 gives 15
		// columns, covering 960.
		cols = (maxX - minX) / cellSize;
		rows = (maxY - minY) / cellSize;

		cells = new ArrayList[cols][rows];

		float[] textureCoords = new float[] { 0f, 1f, 1.0f, 1f, 0f, 0f, 1f, 0f };

		// Together with indices 0,1,2 and 1,3,2, these four corners form two triangles.
		float vtcs[] = { 
				-0.5f * cellSize, -0.5f * cellSize, 0.0f, 
				 0.5f * cellSize, -0.5f * cellSize, 0.0f, 
				-0.5f * cellSize,  0.5f * cellSize, 0.0f,
				 0.5f * cellSize,  0.5f * cellSize, 0.0f };

		short[] indices = { 0, 1, 2, 1, 3, 2 };

		ByteBuffer bb = ByteBuffer.allocateDirect(indices.length * 2);
		// Native byte order matches what the GL driver reads, and position(0) makes reads start at
		// the first value.
		bb.order(ByteOrder.nativeOrder());
		indexBuffer = bb.asShortBuffer();
		indexBuffer.put(indices);
		indexBuffer.position(0);
		indexCount = indices.length;

		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vtcs.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		vertexBuffer.put(vtcs);
		vertexBuffer.position(0);

		byteBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		textureBuffer = byteBuffer.asFloatBuffer();
		textureBuffer.put(textureCoords);
		textureBuffer.position(0);

	}

	final List getCell(float x, float y)
	{
		// Adding half a cell centres each cell on a multiple of cellSize from the minimum. With
		// cellSize 10 and minX 0, x 14 maps to column 1 and x 15 to column 2. There is no range
		// check, so Java's array bounds check throws for points off the grid.
		return cells[(int) ((x + 0.5 * cellSize - minX) / cellSize)][(int) ((y + 0.5 * cellSize - minY) / cellSize)];
	}

	final void insert(float x, float y, Sprite sprite)
	{
		int tcol = (int) ((x + 0.5 * cellSize - minX) / cellSize);
		int trow = (int) ((y + 0.5 * cellSize - minY) / cellSize);

		// Points off the grid are silently dropped.
		if(tcol<0 || tcol>=cols || trow<0 || trow>= rows)
			return;
		
		if (cells[tcol][trow] == null)
			cells[tcol][trow] = new ArrayList();
		cells[tcol][trow].add(sprite);
	}

	final void insert(int tcol, int trow, Sprite sprite)
	{
		// Converts absolute cell indices to array indices; minX 100 with cellSize 20 maps tcol 7
		// to 2. This check also rejects the last column and row.
		tcol = tcol - (minX / cellSize);
		trow = trow - minY / cellSize;
		if (tcol < 0 || trow < 0 || tcol + 1 >= cols || trow + 1 >= rows)
			return;

		if (cells[tcol][trow] == null)
			cells[tcol][trow] = new ArrayList();
		cells[tcol][trow].add(sprite);
	}

	/**
	 * Mirrors insert(int, int) with the same shift and bounds. ArrayList.remove drops only the
	 * first matching entry.
	 */
	final void remove2(int tcol, int trow, Sprite sprite)
	{
		tcol = tcol - (minX / cellSize);
		trow = trow - minY / cellSize;
		if (tcol < 0 || trow < 0 || tcol + 1 >= cols || trow + 1 >= rows)
			return;

		if (cells[tcol][trow] == null)
			return;
		cells[tcol][trow].remove(sprite);
	}

	protected FloatBuffer	vertexBuffer;
	protected ShortBuffer	indexBuffer;
	protected FloatBuffer	textureBuffer;
	protected int			textureId	= -1;
	protected boolean		loaded		= false;
	protected int			indexCount	= -1;
}
