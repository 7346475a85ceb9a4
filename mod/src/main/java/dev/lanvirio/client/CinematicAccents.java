/*
 * Turns scene time into 0-to-1 animation weights and draws a soft radial glow into the GUI. pulse
 * is the shared cosine bump behind stairWave; fracture and clockTrail shape their curves with
 * SceneMotion.ease, and clockTrail also follows Clockwork.angle. halo queues a Halo render state
 * that emits a 16×16 grid of quads whose alpha comes from haloStrength.
 */
package dev.lanvirio.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;

import org.joml.Matrix3x2f;

public final class CinematicAccents {
	private CinematicAccents() {
	}

	/**
	 * A raised cosine: 1 at centre, 0 at one width away. For t = 103, centre 102, width 4,
	 * distance is 0.25 and the result is about 0.85.
	 */
	public static double pulse(double t, double centre, double width) {
		double distance = Math.abs(t - centre) / width;
		return distance >= 1 ? 0
				: .5 + .5 * Math.cos(distance * Math.PI);
	}

	public static double stairWave(double time, int step) {
		// Step 12 peaks at time 102; each step away is 0.65 later, so step 0 peaks at 109.8.
		return pulse(time, 102 + Math.abs(StairMotion.STEPS - step) * .65, 4.0);
	}

	/**
	 * A front that spreads outward from time 107, reaching a cell 0.45 later per unit of distance
	 * from the origin, eased over 10.
	 */
	public static double fracture(double time, int x, int y) {
		// For cell (3,4), distance 5 delays the start to 109.25, and propagation reaches 1 at
		// 119.25.
		double propagation = (time - 107
				- Math.hypot(x, y) * .45) / 10.0;
		return SceneMotion.ease(propagation);
	}

	public static double clockTrail(double time, int slot) {
		// Slots sit π/6 apart, twelve around the dial. Java's % keeps the dividend's sign, so
		// negatives are shifted into [0, 2π).
		double behind = (Clockwork.angle(time) - slot * Math.PI / 6.0) % (2 * Math.PI);
		if (behind < 0) {
			behind += 2 * Math.PI;
		}
		double active = SceneMotion.ease((time - 24) / 9.0)
				* (1.0 - SceneMotion.ease((time - 103) / 7.0));
		// The trail decays with how far the hand has passed: one slot behind gives exp(−1.2) ≈
		// 0.30.
		return active * Math.exp(-behind * 2.3);
	}

	public static double haloStrength(double radius) {
		if (radius >= 1.0) {
			return 0.0;
		}
		double inverse = Math.max(0.0, 1.0 - radius * radius);
		// Falls off as (1 − r²)³, so r = 0.5 gives about 0.42.
		return Math.pow(inverse, 3);
	}

	public static void halo(GuiGraphicsExtractor graphics, double x, double y,
			double radius, double opacity, int color) {
		if (radius <= 0 || opacity <= .001) {
			return;
		}
		// Soft effects cut the glow to 35%. The pose is copied so later changes to the graphics
		// pose do not move the queued element.
		double scaledOpacity = Math.clamp(opacity, 0.0, 1.0)
				* (LanvirioClient.softEffects ? .35 : 1.0);
		graphics.guiRenderState.addGuiElement(new Halo((float) x, (float) y,
				(float) radius, scaledOpacity, color,
				new Matrix3x2f(graphics.pose())));
	}

	private record Halo(float x, float y, float radius, double alpha,
			int rgb, Matrix3x2f pose) implements GuiElementRenderState {
		/**
		 * Emits 256 cells, four corners each in quad order, spanning u and v from −1 to 1.
		 */
		public void buildVertices(VertexConsumer vertices) {
			int grid = 16;
			for (int cell = 0; cell < grid * grid; cell++) {
				int column = cell % grid;
				int row = cell / grid;
				vertex(vertices, column, row);
				vertex(vertices, column, row + 1);
				vertex(vertices, column + 1, row + 1);
				vertex(vertices, column + 1, row);
			}
		}

		private void vertex(VertexConsumer vertices, int column, int row) {
			double u = column / 8.0 - 1.0;
			double v = row / 8.0 - 1.0;
			// The centre vertex (8,8) gets full alpha, while corners at distance √2 get zero. The
			// alpha goes in the top byte over the low 24 bits of rgb.
			int edgeAlpha = (int) (255.0 * alpha
					* CinematicAccents.haloStrength(Math.hypot(u, v)));
			int color = edgeAlpha << 24 | rgb & 0xffffff;
			vertices.addVertexWith2DPose(pose, (float) (x + u * radius),
					(float) (y + v * radius)).setColor(color);
		}

		public RenderPipeline pipeline() {
			return RenderPipelines.GUI;
		}

		public TextureSetup textureSetup() {
			return TextureSetup.noTexture();
		}

		public ScreenRectangle bounds() {
			// Pads the square by two pixels, then maps it through the pose to screen space.
			return new ScreenRectangle(
					(int) Math.floor(x - radius),
					(int) Math.floor(y - radius),
					(int) Math.ceil(radius * 2) + 2,
					(int) Math.ceil(radius * 2) + 2)
					.transformMaxBounds(pose);
		}

		public ScreenRectangle scissorArea() {
			return null;
		}
	}
}
