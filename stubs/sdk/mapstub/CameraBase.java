// Stand-in helper shared by the AMap and Google CameraPosition stand-ins, which extend it: target,
// zoom and bearing of the camera.
package mapstub;

public abstract class CameraBase<P> {
	public final P target;
	public final float zoom;
	public final float bearing;

	protected CameraBase(P target, float zoom, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.bearing = bearing;
	}

	@Override
	public String toString() {
		return "CameraPosition{target=" + target + ", zoom=" + zoom + ", bearing=" + bearing + "}";
	}
}
