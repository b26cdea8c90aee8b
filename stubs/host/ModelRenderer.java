package host;

import java.util.Locale;

import org.lwjgl.opengl.GL11;

// stands in for the host game's model part class: keeps what it is given, and
// render prints one line of what it draws instead of drawing it
public class ModelRenderer {

	public float rotateAngleX;
	public float rotateAngleY;

	private final int textureOffsetX, textureOffsetY;
	private float x, y, z;
	private int width, height, depth;
	private float pointX, pointY, pointZ;

	public ModelRenderer(ModelBase model, int textureOffsetX, int textureOffsetY) {
		this.textureOffsetX = textureOffsetX;
		this.textureOffsetY = textureOffsetY;
	}

	public void addBox(float x, float y, float z, int width, int height, int depth, float inflate) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.width = width;
		this.height = height;
		this.depth = depth;
	}

	public void setRotationPoint(float x, float y, float z) {
		pointX = x;
		pointY = y;
		pointZ = z;
	}

	public void render(float scale) {
		System.out.println(String.format(Locale.ROOT,
				"box %s,%s,%s size %dx%dx%d offset %d,%d point %s,%s,%s angles y %.3f x %.3f scale %s texture %d",
				x, y, z, width, height, depth, textureOffsetX, textureOffsetY, pointX, pointY, pointZ,
				rotateAngleY, rotateAngleX, scale, GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D)));
	}
}
