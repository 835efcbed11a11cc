/*
 * Builds byte-array command frames for a device control point; each method returns a new array and
 * keeps no state. Most frames are 19 bytes: an opcode byte, a two-byte handle, then a 16-byte
 * zero-padded body, and the firmware-update frame reuses the Format V builder.
 */
package com.cymetor.deviceio.bleio;

public class DeviceASRACPCommandBuilder
{
	/**
	 * Layout is the opcode, four raw data bytes, then each 16-bit value written low-byte helper
	 * first and high-byte helper second, giving 1+4+2+2 = 9 bytes.
	 */
	public static byte[] buildASRACPCommandFormatA(byte cmdOpcode,byte dataA,byte dataB,byte dataC, byte dataD,
	                                               int uint16SizeA,int uint16SizeB)
	{
		byte[] somehowResult=new byte[9];

		somehowResult[0]=cmdOpcode;
		somehowResult[1]=dataA;
		somehowResult[2]=dataB;
		somehowResult[3]=dataC;
		somehowResult[4]=dataD;
		somehowResult[5]=DeviceDefines.getLowByteFromUint16(uint16SizeA);
		somehowResult[6]=DeviceDefines.getHighByteFromUint16(uint16SizeA);
		somehowResult[7]=DeviceDefines.getLowByteFromUint16(uint16SizeB);
		somehowResult[8]=DeviceDefines.getHighByteFromUint16(uint16SizeB);

		return somehowResult;
	}

	public static byte[] buildASRACPCommandFormatV(int handle,byte[] dataArray)
	{
		byte[] somehowResult=new byte[19];

		somehowResult[0]=(byte)0xF8;// Format V
		somehowResult[1]=DeviceDefines.getLowByteFromUint16(handle);// Handle L
		somehowResult[2]=DeviceDefines.getHighByteFromUint16(handle);// Handle H
		// dataArray must hold at most 16 bytes or arraycopy throws; a shorter array leaves the
		// remaining bytes of the 19 at zero.
		System.arraycopy(dataArray,0,somehowResult,3,dataArray.length);// Variable content
		return somehowResult;
	}

	public static byte[] buildASRACPCommandFormatReadbackV(int handle,byte[] dataArray)
	{
		byte[] somehowResult=new byte[19];

		somehowResult[0]=(byte)0xF9;// Format V - Readback
		somehowResult[1]=DeviceDefines.getLowByteFromUint16(handle);// Handle L
		somehowResult[2]=DeviceDefines.getHighByteFromUint16(handle);// Handle H
		System.arraycopy(dataArray,0,somehowResult,3,dataArray.length);// Variable content
		return somehowResult;
	}

	public static byte[] buildASRACPCommandFormatIW(int handle)
	{
		// The body stays all zeros, so the frame is the readback opcode, the handle, and 16 zero
		// bytes.
		byte[] nullData=new byte[16];
		byte[] somehowResult=new byte[3+nullData.length];

		somehowResult[0]=(byte)0xF9;// Format V - Readback
		somehowResult[1]=DeviceDefines.getLowByteFromUint16(handle);// Handle L
		somehowResult[2]=DeviceDefines.getHighByteFromUint16(handle);// Handle H
		System.arraycopy(nullData,0,somehowResult,3,nullData.length);// Variable content

		return somehowResult;
	}

	public static byte[] buildASRACPCommandVendorDelayDurationDelay(byte dataA,byte dataB,byte dataC)
	{
		// -8 is the byte 0xF8, the Format V opcode, followed by handle 1 in low-high order (1, 0)
		// and the three data bytes; the loop copies these six and zero-fills indexes 6 to 18.
		byte[] vendorPartionCommand=new byte[]{-8,1,0,dataA,dataB,dataC};
		byte[] somehowResult=new byte[19];

		for(int i=0;i<somehowResult.length;i++)
		{
			if(i<vendorPartionCommand.length)
			{
				somehowResult[i]=vendorPartionCommand[i];
			}
			else
			{
				somehowResult[i]=0x00;
			}
		}

		return somehowResult;
	}

	public static byte[] buildASRACPCommandReadBaseTime(byte dataA,byte dataB,byte dataC)
	{
		// Produces the same 19-byte layout as the delay-duration builder.
		byte[] vendorPartionCommand=new byte[]{-8,1,0,dataA,dataB,dataC};
		byte[] somehowResult=new byte[19];

		for(int i=0;i<somehowResult.length;i++)
		{
			if(i<vendorPartionCommand.length)
			{
				somehowResult[i]=vendorPartionCommand[i];
			}
			else
			{
				somehowResult[i]=0x00;
			}
		}

		return somehowResult;
	}

	public static byte[] buildASRACPCommandFirmWareUpdate(byte dateType,int fileCrc,int size2)
	{
		// The payload is the type, a zero, the CRC and the size each low byte first, then ten
		// zeros: exactly 16 bytes to fill the Format V body on handle 0x02.
		return buildASRACPCommandFormatV(0x02,new byte[]
			{
				dateType,
				(byte)0x00,
				DeviceDefines.getLowByteFromUint16(fileCrc),
				DeviceDefines.getHighByteFromUint16(fileCrc),
				DeviceDefines.getLowByteFromUint16(size2),
				DeviceDefines.getHighByteFromUint16(size2),
				(byte)0x00,
				(byte)0x00,
				(byte)0x00,
				(byte)0x00,
				(byte)0x00,
				(byte)0x00,
				(byte)0x00,
				(byte)0x00,
				(byte)0x00,
				(byte)0x00
			});
	}
}
